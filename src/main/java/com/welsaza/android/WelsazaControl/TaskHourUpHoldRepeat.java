/*
 * Posted by TaskHourUpHoldListener: if the view is still pressed it repeats that listener's step,
 * which posts the next repeat; otherwise the chain ends.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class TaskHourUpHoldRepeat implements Runnable
{
private final View view;
final TaskHourUpHoldListener listener;

TaskHourUpHoldRepeat(TaskHourUpHoldListener listener, View view)
{
	this.listener = listener;
	this.view = view;
}

public void run()
{
	if (view.isPressed()) listener.onLongClick(view);
}
}
