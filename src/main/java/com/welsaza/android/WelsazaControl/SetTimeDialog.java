/*
 * Edits a clock's hour, minute, day, month and two-digit year, all held in static Settings fields,
 * through a modal dialog. show() builds the dialog, copies the saved values into the working
 * fields, recomputes the weekday, fills the text views and attaches listeners to the plus/minus,
 * save and cancel buttons. The day listeners call the stepping methods here and then refresh the
 * day view. Each stepping method wraps its field within range. The date methods also clamp the day
 * to the month length and recompute Settings.weekday on a Monday = 1 to Sunday = 7 scale. These
 * methods write to the views, so show() must have looked them up first.
 */
package com.welsaza.android.WelsazaControl;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

public class SetTimeDialog {
	 TextView hourView;
	 TextView minuteView;
	 TextView dayView;
	 TextView monthView;
	 TextView yearView;
	 TextView weekdayView;

	/**
	 * This is null until show() builds the dialog and again after dismissal; a non-null value
	 * makes show() do nothing.
	 */
	Dialog dialog = null;
	Context context;

	
	SetTimeDialog(Context ctx){
		context = ctx;
	}

	
	/**
	 * Takes a Monday = 1 to Sunday = 7 code; any other value yields two spaces.
	 */
	public static String weekdayName(int cod) {
		String result = "  ";
		switch (cod) {
		case 1: result = "Понедельник"; break;
		case 2: result = "Вторник"; break;
		case 3: result = "Среда"; break;
		case 4: result = "Четверг"; break;
		case 5: result = "Пятница"; break;
		case 6: result = "Суббота"; break;
		case 7: result = "Воскресенье"; break;
		}
		return result;
	}

	/**
	 * Takes a full year and a zero-based month, as Calendar expects, and returns Calendar's Sunday
	 * = 1 to Saturday = 7 value.
	 */
	public static int dayOfWeek(int year, int month, int day)
    {
    	Calendar cal = Calendar.getInstance();    
    	// Only the date is set; the time fields keep the current moment, which does not affect
    	// DAY_OF_WEEK.
    	cal.set(year,month,day); 
		return cal.get(Calendar.DAY_OF_WEEK);// воскресенье=1 ...
    }

	final void decrementHour() {
		if (Settings.hour > 0) Settings.hour--;
		else Settings.hour = 23;
	}
	final void incrementHour() {
		if (Settings.hour < 23) Settings.hour ++;
		else Settings.hour = 0;
	}
	
	final void decrementMinute() {
		if (Settings.minute > 0) Settings.minute--;
		else Settings.minute = 59;
	}
	
	final void incrementMinute() {
		if (Settings.minute < 59) Settings.minute ++;
		else Settings.minute= 0;
	}

	/**
	 * Day 1 wraps to the last day of the same month; the month itself is not changed.
	 */
	final void decrementDay() {
		if (Settings.day > 1) Settings.day--;
		else Settings.day = daysInMonth(Settings.year,Settings.month);
		// Settings.year holds 0 to 99 and Settings.month holds 1 to 12, hence +2000 and -1 here.
		int wd = dayOfWeek(Settings.year + 2000, Settings.month-1, Settings.day);
		// This shifts Calendar's Sunday = 1 scale to Monday = 1: Monday 2 becomes 1, and Sunday 1
		// becomes 7.
		if (wd > 1) wd--;
		else wd = 7; 
		Settings.weekday = wd; 
		weekdayView.setText(weekdayName(wd));
	}

	final void incrementDay() {
		// The upper bound comes from daysInMonth, so for example day 30 in April wraps to 1.
		if (Settings.day < daysInMonth(Settings.year,Settings.month) ) Settings.day++;
		else Settings.day = 1;	
		int wd = dayOfWeek(Settings.year + 2000, Settings.month-1, Settings.day);
		if (wd > 1) wd--;
		else wd = 7; 
		Settings.weekday = wd; 
		weekdayView.setText(weekdayName(wd));
	}

	public static String monthName(int cod) {
		String result = "";
		switch (cod) {
		case 1: result = "Январь"; break;
		case 2: result = "Февраль"; break;
		case 3: result = "Март"; break;
		case 4: result = "Апрель"; break;
		case 5: result = "Май"; break;
		case 6: result = "Июнь"; break;
		case 7: result = "Июль"; break;
		case 8: result = "Август"; break;
		case 9: result = "Сентябрь"; break;
		case 10: result = "Октябрь"; break;
		case 11: result = "Ноябрь"; break;
		case 12: result = "Декабрь"; break;
		}
		return result;
	}

	/**
	 * Month 1 wraps to 12 without changing the year.
	 */
	final void decrementMonth() {
		if (Settings.month > 1) Settings.month--;
		else Settings.month = 12;
		// The day is clamped when the new month is shorter, e.g. 31 March stepping down becomes 29
		// February in a leap year, and the day view is updated because the listener refreshes only
		// the month.
		if (daysInMonth(Settings.year,Settings.month) < Settings.day) {
			Settings.day = daysInMonth(Settings.year,Settings.month);
			dayView.setText(String.valueOf(Settings.day));
		}
		int wd = dayOfWeek(Settings.year + 2000, Settings.month-1, Settings.day);
		if (wd > 1) wd--;
		else wd = 7; 
		Settings.weekday = wd; 
		weekdayView.setText(weekdayName(wd));
	}

	final void incrementMonth() {
		if (Settings.month < 12) Settings.month++;
		else Settings.month = 1;	
		if (daysInMonth(Settings.year,Settings.month) < Settings.day) {
			Settings.day = daysInMonth(Settings.year,Settings.month);
			dayView.setText(String.valueOf(Settings.day));
		}
		int wd = dayOfWeek(Settings.year + 2000, Settings.month-1, Settings.day);
		if (wd > 1) wd--;
		else wd = 7; 
		Settings.weekday = wd; 
		weekdayView.setText(weekdayName(wd));
	}

	/**
	 * The year wraps between 0 and 99, meaning 2000 and 2099 in dayOfWeek.
	 */
	final void decrementYear() {
		if (Settings.year > 0) Settings.year--;
		else Settings.year = 99;
		// Clamping here matters only for February, e.g. 29 February 2024 stepping down to 2023
		// becomes day 28.
		if (daysInMonth(Settings.year,Settings.month) < Settings.day) {
			Settings.day = daysInMonth(Settings.year,Settings.month);
			dayView.setText(String.valueOf(Settings.day));		
		}
		int wd = dayOfWeek(Settings.year + 2000, Settings.month-1, Settings.day);
		if (wd > 1) wd--;
		else wd = 7; 
		Settings.weekday = wd; 
		weekdayView.setText(weekdayName(wd));
	}

	final void incrementYear() {
		if (Settings.year < 99) Settings.year++; 
		else Settings.year = 0;
		if (daysInMonth(Settings.year,Settings.month) < Settings.day) {
			Settings.day = daysInMonth(Settings.year,Settings.month);
			dayView.setText(String.valueOf(Settings.day));		
		}
		int wd = dayOfWeek(Settings.year + 2000, Settings.month-1, Settings.day);
		if (wd > 1) wd--;
		else wd = 7; 
		Settings.weekday = wd; 
		weekdayView.setText(weekdayName(wd));
	}

	/**
	 * Month is one-based; the year may be two-digit or full.
	 */
	public int daysInMonth(int year, int month)
    {
       int result = 31;
       boolean is30 = (month == 11) | (month == 9) | (month == 4) | (month == 6);
       if (is30) result = 30;
       // The leap test is divisibility by 4 alone: year 24 gives 29 and year 23 gives 28. For 0 to
       // 99 this matches full years because 2000 is divisible by 4.
       if (month == 2) result = ((year % 4 == 0)) ? 29 : 28;
       return result;
    }

	/**
	 * Pads values below 10 with a leading zero, so 7 gives "07" and 12 gives "12".
	 */
	String twoDigits(int par){
		String result = "";
		if (par >= 10) result = String.valueOf(par);
		else {
			result = "0" + String.valueOf(par); 
		}
		return result;		
	}

	public void show() {
		if (dialog == null) {
	        // Styling and layout come from the application's resources and the DialogLayout
	        // helper.
	        dialog = new Dialog(context, R.style.FullHeightDialog);
	        dialog.setContentView(R.layout.dialog_set_time);
	        dialog.setCanceledOnTouchOutside(true);
	        ViewGroup content = (ViewGroup) dialog.findViewById(R.id.dialog_pe_root);
	        DialogLayout.applyLayout( content, true );
	        DialogLayout.styleViews( content );
	       

			// Editing starts from the saved values, so leaving the dialog without saving does not
			// alter them.
			Settings.minute = Settings.savedMinute;
			Settings.hour = Settings.savedHour;
			Settings.weekday = Settings.savedWeekday; 
			Settings.day = Settings.savedDay;
			Settings.month = Settings.savedMonth;
			Settings.year = Settings.savedYear;

			// Calendar counts from Sunday = 1; convert to Monday = 1 ... Sunday = 7
			int wd = dayOfWeek(Settings.year + 2000, Settings.month-1, Settings.day);
			if (wd > 1) wd--;
			else wd = 7; 
			Settings.weekday = wd; 		

			
	         hourView = (TextView) dialog.findViewById(R.id.castd);
	         minuteView = (TextView) dialog.findViewById(R.id.mintd);
	         dayView = (TextView) dialog.findViewById(R.id.TextView04);
	         monthView = (TextView) dialog.findViewById(R.id.TextView01);
	         yearView = (TextView) dialog.findViewById(R.id.TextView07);
	         weekdayView = (TextView) dialog.findViewById(R.id.TextView06);

			hourView.setText(twoDigits(Settings.hour));
			minuteView.setText(twoDigits(Settings.minute));
			dayView.setText(String.valueOf(Settings.day));
			monthView.setText(monthName(Settings.month));
			// The year field stores only the last two digits, so for example 5 is shown as "2005".
			yearView.setText("20" + twoDigits(Settings.year));
			weekdayView.setText(weekdayName(wd ));
			
			// The dismiss listener resets the dialog field so the dialog can be reopened.
			dialog.setOnDismissListener(new DismissListener(this));
			dialog.show();
			
			// continuing setup of buttons
			View controlField = dialog.findViewById(R.id.bt_minus_cas_td);
			// Each plus/minus button gets a tap listener for one step and a long-press listener
			// that repeats stepping while held.
			controlField.setOnClickListener(new HourDownClickListener(this));
			controlField.setOnLongClickListener(new HourDownHoldListener(this));
			controlField = dialog.findViewById(R.id.bt_plus_cas_td);
			controlField.setOnClickListener(new HourUpClickListener(this));
			controlField.setOnLongClickListener(new HourUpHoldListener(this));
			controlField = dialog.findViewById(R.id.bt_minus_min_td);
			controlField.setOnClickListener(new MinuteDownClickListener(this));
			controlField.setOnLongClickListener(new MinuteDownHoldListener(this));
			controlField = dialog.findViewById(R.id.bt_plus_min_td);
			controlField.setOnClickListener(new MinuteUpClickListener(this));
			controlField.setOnLongClickListener(new MinuteUpHoldListener(this));

			controlField = dialog.findViewById(R.id.Button01);
			controlField.setOnClickListener(new DayDownClickListener(this));
			controlField.setOnLongClickListener(new DayDownHoldListener(this));
			controlField = dialog.findViewById(R.id.Button04);
			controlField.setOnClickListener(new DayUpClickListener(this));
			controlField.setOnLongClickListener(new DayUpHoldListener(this));

			controlField = dialog.findViewById(R.id.Button02);
			controlField.setOnClickListener(new MonthDownClickListener(this));
			controlField.setOnLongClickListener(new MonthDownHoldListener(this));
			controlField = dialog.findViewById(R.id.Button03);
			controlField.setOnClickListener(new MonthUpClickListener(this));
			controlField.setOnLongClickListener(new MonthUpHoldListener(this));

			controlField = dialog.findViewById(R.id.Button07);
			controlField.setOnClickListener(new YearDownClickListener(this));
			controlField.setOnLongClickListener(new YearDownHoldListener(this));
			controlField = dialog.findViewById(R.id.Button06);
			controlField.setOnClickListener(new YearUpClickListener(this));
			controlField.setOnLongClickListener(new YearUpHoldListener(this));

			// The save and cancel listeners receive this object so they can act on the edited
			// Settings values and the dialog.
			controlField = dialog.findViewById(R.id.param_sohranit);
            controlField.setOnClickListener(new SaveTimeClickListener(this)); 
            controlField = dialog.findViewById(R.id.param_otmena);
            controlField.setOnClickListener(new CancelClickListener(this)); 
		}
	}


	

}
