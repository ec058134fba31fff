/*
 * Callback pair: onDateTimeSet receives the chosen Date, and onDateTimeCancel signals
 * cancellation.
 */
package com.evdetra.mylibrary;

import java.util.Date;

abstract public class SlideDateTimeListener
{

	abstract public void onDateTimeSet(Date date);

	abstract public void onDateTimeCancel();
}
