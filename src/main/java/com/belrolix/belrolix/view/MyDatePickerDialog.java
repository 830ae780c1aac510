/*
 * A DatePickerDialog subclass that only forwards its arguments; as in the platform dialog,
 * monthOfYear counts from 0.
 */
package com.belrolix.belrolix.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 选择日期的对话框
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
