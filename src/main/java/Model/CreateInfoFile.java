/*
 * Writes a short text file named Backupinfo.biz into a fixed folder under the user's home folder.
 * Its lines hold the application name with version, the date, the time and the SQL server version,
 * separated by CRLF.
 */
package Model;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class CreateInfoFile {
	public CreateInfoFile(String version,String applicationname,String sqlServerVersion) throws IOException
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		// The time uses dashes, so 14:05:09 is written as 14-05-09.
		String timeFormat = new SimpleDateFormat("HH-mm-ss").format(new Date());
		String currentDate = dateFormat.format(new Date());
		
		String backupName = System.getProperty("user.home") + System.getProperty("file.separator") +"FastGmbh"+System.getProperty("file.separator")+"Backupinfo.biz";
		FileWriter out = null;
		try
		{
			out = new FileWriter(backupName);
		} 
		catch (IOException e) 
		{
			// If the file cannot be opened, for example because the folder is missing, the method
			// shows a dialog and returns without throwing. Later write errors still throw
			// IOException.
			JOptionPane.showMessageDialog(null,"Fehler in der Verzeichnissanagabe","Fehler",JOptionPane.ERROR_MESSAGE);
			return;
		}
		out.write(applicationname+"-Version: "+version);
		out.write("\r\n");
		out.write("Datum: "+currentDate);
		out.write("\r\n");
		out.write("Uhrzeit: "+timeFormat);
		out.write("\r\n");
		out.write("SQLServerVer: "+sqlServerVersion);
		out.close();	
		
		
	}

}
