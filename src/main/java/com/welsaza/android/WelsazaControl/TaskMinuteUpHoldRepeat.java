/*
 * Posted by TaskMinuteUpHoldListener: if the view is still pressed it repeats that listener's
 * step, which posts the next repeat; otherwise the chain ends.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class TaskMinuteUpHoldRepeat implements Runnable
{
private final View view;
final TaskMinuteUpHoldListener listener;

TaskMinuteUpHoldRepeat(TaskMinuteUpHoldListener listener, View view)
{
	this.listener = listener;
	this.view = view;
}

public void run()
{
	if (view.isPressed()) listener.onLongClick(view);
}
}
