/*
 * Stand-in for com.jeans.trayicon.WindowsTrayIcon, a Windows-only system tray icon backed by a
 * native library. It keeps the state it is given; nothing is shown.
 */
package com.jeans.trayicon;

import java.awt.Image;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

public class WindowsTrayIcon
{
	private static String appName;

	private Image image;
	private int width;
	private int height;
	private String toolTipText;
	private TrayIconPopup popup;
	private final List<MouseListener> mouseListeners = new ArrayList<MouseListener>();
	private boolean visible;
	private String balloonText;
	private String balloonTitle;

	public static void initTrayIcon(String name)
	{
		appName = name;
	}

	public static void cleanUp()
	{
		appName = null;
	}

	public WindowsTrayIcon(Image image, int width, int height)
	{
		setImage(image, width, height);
	}

	public void setImage(Image image, int width, int height)
	{
		this.image = image;
		this.width = width;
		this.height = height;
	}

	public void setToolTipText(String text)
	{
		toolTipText = text;
	}

	public void setPopup(TrayIconPopup popup)
	{
		this.popup = popup;
	}

	public void addMouseListener(MouseListener listener)
	{
		mouseListeners.add(listener);
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/**
	 * This stub stores only the text and title and ignores timeout and flags, unlike the library,
	 * whose native balloon uses them.
	 */
	public void showBalloon(String text, String title, int timeout, int flags)
	{
		balloonText = text;
		balloonTitle = title;
	}
}
