/*
 * Stand-in for com.jeans.trayicon.TrayIconPopupSimpleItem, a menu item of the Windows-only native
 * tray icon. It keeps its name and listeners.
 */
package com.jeans.trayicon;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class TrayIconPopupSimpleItem
{
	private final String name;
	private final List<ActionListener> listeners = new ArrayList<ActionListener>();

	public TrayIconPopupSimpleItem(String name)
	{
		this.name = name;
	}

	public void addActionListener(ActionListener listener)
	{
		listeners.add(listener);
	}
}
