package com.garviren.easyalarmclock.gettersetters;

/**
 * One day of the repeat list and whether it is ticked.
 */
public class RepeatGetterSetters {

	private boolean _isChecked;
	private String _day;

	public RepeatGetterSetters(boolean isChecked, String day) {
		_isChecked = isChecked;
		_day = day;
	}

	public String getDay() {
		return this._day;
	}

	public boolean getIsChecked() {
		return this._isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this._isChecked = isChecked;
	}
}
