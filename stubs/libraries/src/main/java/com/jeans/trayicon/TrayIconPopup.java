/*
 * Stand-in for com.jeans.trayicon.TrayIconPopup, the menu of the Windows-only native tray icon.
 * It keeps its items.
 */
package com.jeans.trayicon;

import java.util.ArrayList;
import java.util.List;

public class TrayIconPopup
{
	private final List<TrayIconPopupSimpleItem> items = new ArrayList<TrayIconPopupSimpleItem>();

	public void addMenuItem(TrayIconPopupSimpleItem item)
	{
		items.add(item);
	}
}
