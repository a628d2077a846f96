/*
 * Callback told which list position was deleted, along with resId.
 */
package yoni.smarthome.interfaces;

public interface OnItemDeleteListener {
	
	public void onItemDeleted(int position,int resId);
}
