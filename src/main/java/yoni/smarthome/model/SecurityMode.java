/*
 * Holds one scene record with hand-written accessors and with equality and hashing over all six
 * fields. setSecurityId also overwrites id, but setId changes only id, so a later setId leaves the
 * two values different. equals and hashCode use both values.
 */
package yoni.smarthome.model;

import zuo.biao.library.base.BaseModel;

/**
 * 情景表
 */
public class SecurityMode extends BaseModel
{
	private long id;
	private int securityId;
	private String icon;
	private String name;
	private int enabled;
	private boolean isLastOne = false;
	
	@Override
	protected boolean isCorrect()
	{
		// Only a negative securityId fails; zero passes, and no other field is checked.
		return securityId >= 0;
	}

	public void setSecurityId(int securityId) {
		this.securityId = securityId;
		// Keeps id in step with the scene number, so setSecurityId(3) makes both getId and
		// getSecurityId return 3.
		id = securityId;
	}

	@Override
	public long getId()
	{
		return id;
	}
	public int getSecurityId()
	{
		return securityId;
	}
	public String getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
	public int getEnabled() {
		return enabled;
	}
	public boolean isLastOne()
	{
		return isLastOne;
	}
	
	@Override
	public void setId(long id)
	{
		this.id = id;
	}
	public void setLastOne(boolean lastOne)
	{
		isLastOne = lastOne;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setEnabled(int enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public String toString()
	{
		return "SecurityMode(" +
				"id=" + getId() +
				", securityId=" + getSecurityId() +
				", icon=" + getIcon() +
				", name=" + getName() +
				", enabled=" + getEnabled() +
				", isLastOne=" + isLastOne() +
				")";
	}

	/**
	 * equals calls this on the other object, so a subclass that narrows it can decline to be equal
	 * to a plain SecurityMode.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof SecurityMode;
	}

	@Override
	public boolean equals(Object o) {
		if(o == this) {
			return true;
		} else if(!(o instanceof SecurityMode)) {
			return false;
		} else {
			SecurityMode other = (SecurityMode)o;
			if(!other.canEqual(this)) {
				return false;
			} else if(this.getId() != other.getId()) {
				return false;
			} else if(this.getSecurityId() != other.getSecurityId()) {
				return false;
			} else {
				// This is a labeled block: break leaves it when both icons are null or equal, and
				// any other case falls through to return false.
				iconEqual: {
					Object this$icon = this.getIcon();
					Object other$icon = other.getIcon();
					if(this$icon == null) {
						if(other$icon == null) {
							break iconEqual;
						}
					} else if(this$icon.equals(other$icon)) {
						break iconEqual;
					}

					return false;
				}

				Object this$name = this.getName();
				Object other$name = other.getName();
				if(this$name == null) {
					if(other$name != null) {
						return false;
					}
				} else if(!this$name.equals(other$name)) {
					return false;
				}

				// The primitive fields are compared last with !=, and both enabled and isLastOne
				// must match.
				if(this.getEnabled() != other.getEnabled()) {
					return false;
				} else if(this.isLastOne() != other.isLastOne()) {
					return false;
				} else {
					return true;
				}
			}
		}
	}

	@Override
	public int hashCode() {
		// The hash starts at 1 and multiplies by 59 before adding each field; a null object adds
		// 43, true adds 79 and false adds 97.
		byte result = 1;
		long $id = this.getId();
		// Folds the 64-bit id into an int by XORing its high and low halves; for id 5 the running
		// value becomes 1*59+5 = 64.
		int result1 = result * 59 + (int)($id ^ $id >>> 32);
		result1 = result1 * 59 + this.getSecurityId();
		Object $icon = this.getIcon();
		result1 = result1 * 59 + ($icon == null?43:$icon.hashCode());
		Object $name = this.getName();
		result1 = result1 * 59 + ($name == null?43:$name.hashCode());
		result1 = result1 * 59 + this.getEnabled();
		result1 = result1 * 59 + (this.isLastOne()?79:97);
		return result1;
	}

}
