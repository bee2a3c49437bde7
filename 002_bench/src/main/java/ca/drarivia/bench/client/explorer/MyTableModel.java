package ca.drarivia.bench.client.explorer;

import ca.drarivia.bench.SaveWrapper;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MyTableModel extends DefaultTableModel {
	
	public MyTableModel(Vector tableEntries) {
		// Create column names
		String[] columnNames = {
				"SENDER",
				"TITLE",
				"DATE",
				"MARK"
		};
		
		// Create data vector
		Object[][] data = new Object[tableEntries.size()][columnNames.length];
		int count = 0;
		for (Iterator i = tableEntries.iterator(); i.hasNext();) {
			SaveWrapper nextEntry = (SaveWrapper)i.next();
			data[count] = parseDataEntry(nextEntry);
			count++;
		}
		
		this.setDataVector(data, columnNames);
	}
	
	private static Object[] parseDataEntry(SaveWrapper entry) {
		Object[] data = new Object[4];
		
		// Column 0 keeps the SaveWrapper so the renderer and removeMarkedRows can reach it. Column
		// 3 is the mark flag and starts false.
		data[0] = entry;
		data[1] = entry.getTitle();
		data[2] = entry.getDate();
		data[3] = new Boolean(false);
		
		return data;
	}
	
	@Override
	public String toString() {
		return "This is my custom table model.";
	}
	
	private static String formatDate(String date) {
		if (date != null)
		{
			// Keeps the first 10 characters. Null and shorter strings pass through unchanged.
			if (date.length() > 10)
				date = date.substring(0, 10);
		}
		
		return date;
	}
	
	public void addRow(SaveWrapper entry) {
		// New entries go to row 0, above existing rows.
		super.insertRow(0, parseDataEntry(entry));
	}
	
	public void removeMarkedRows() {
		int numRow = this.getRowCount();
		// Removing a row shifts later rows up, so i and numRow step back. With rows 2 and 3
		// marked, row 3 becomes row 2 and is checked next.
		for (int i=0; i<numRow; i++) {
			if ((Boolean)this.getValueAt(i, 3)) {
				SaveWrapper entry = (SaveWrapper)this.getValueAt(i, 0); 
				String filePath = entry.getFilePath();
				// The file is deleted before the row is removed. A missing file counts as deleted;
				// a file that cannot be deleted keeps its row, still marked.
				if (deleteFileAt(filePath)) {
					super.removeRow(i);
					i--;
					numRow--;
				}
			}
		}
	}
	
	private static boolean deleteFileAt(String filePath) {
		// A row that was never saved has no file to delete.
		if (filePath == null)
			return true;
		try{
			File deleteMe = new File(filePath);
			return !deleteMe.exists() || deleteMe.delete();
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public Class getColumnClass(int c) {
		// A column's class is taken from row 0, so Boolean in column 3 renders as a checkbox.
		return getValueAt(0, c).getClass();
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		// Only the mark column is editable.
		if (col == 3)
			return true;
		else
			return false;
	}

}
