/*
 * Holds one timer row for a scene with Lombok accessors and turns its JSON execute time into
 * readable text. getExecuteTimeText parses executeTime as a JSON object and appends only the date
 * and time parts that are present, each with its own separator.
 */
package yoni.smarthome.model;

import com.alibaba.fastjson.JSONObject;

import zuo.biao.library.base.BaseModel;

/**
 * 定时器表
 */
@lombok.Data
public class SecurityTimerMode extends BaseModel
{
	private static final String KEY_YEAR = "year";
	private static final String KEY_MONTH = "month";
	private static final String KEY_DAY = "day";
	private static final String KEY_HOUR = "hour";
	private static final String KEY_MINUTE = "min";
	private static final String KEY_SECOND = "second";
	
	Integer securityId;
	String name;
	String icon;
	String hostAddress;
	Integer timerRowid;
	String executeTime;
	String workMode;
	String workDay;
	Integer executeStatus;
	
	@Override
	protected boolean isCorrect()
	{
		return true;
	}

	public String getExecuteTimeText()
	{
		JSONObject eTime = JSONObject.parseObject(getExecuteTime());

		// Each separator is written before its part, and values are not padded, so
		// {"hour":8,"min":5} gives " 8:5" with a leading space.
		String executeTimeText = "";
		if (eTime.containsKey(KEY_YEAR))
			executeTimeText += eTime.getString(KEY_YEAR);
		if (eTime.containsKey(KEY_MONTH))
			executeTimeText += "-" + eTime.getString(KEY_MONTH);
		if (eTime.containsKey(KEY_DAY))
			executeTimeText += "-" + eTime.getString(KEY_DAY);
		if (eTime.containsKey(KEY_HOUR))
			executeTimeText += " " + eTime.getString(KEY_HOUR);
		if (eTime.containsKey(KEY_MINUTE))
			executeTimeText += ":" + eTime.getString(KEY_MINUTE);
		if (eTime.containsKey(KEY_SECOND))
			executeTimeText += ":" + eTime.getString(KEY_SECOND);

		return executeTimeText;
	}
}
