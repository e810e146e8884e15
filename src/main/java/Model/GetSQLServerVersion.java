/*
 * Asks the mysqladmin tool in a given folder for its version by running it with -V. Any text on
 * its error output is turned into an exception and logged, which leaves the result empty.
 * Otherwise the first line of standard output is kept and cut down to the part that starts with
 * the version word.
 */
package Model;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class GetSQLServerVersion {
	private String sqlServerPfad;
	public GetSQLServerVersion(String sqlServerPfad)
	{
		this.sqlServerPfad = sqlServerPfad;
	}
	
	public String getSQLVersion()
	{
		String sqlversion = "";
		
			String exe = sqlServerPfad+System.getProperty("file.separator")+"mysqladmin";
			
			Process process;
			try 
			{
				process = new ProcessBuilder(exe, "-V").start();
				BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				BufferedReader inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			
			
			// Wenn ein Fehler aufgetreten ist z.B Datei nicht gefunden
			if(errorReader != null)
			{
				// readLine returns null only once the tool closes its error output, usually when
				// it exits. At most two error lines are joined into the message.
				String tmpstr = errorReader.readLine();
				
				if(tmpstr != null)
					tmpstr = tmpstr+errorReader.readLine();		
				
				errorReader.close();
				
				// Nur wenn auf dem ErrorStream etwas ankam, wird ein Fehler gemeldet,
				// ansonsten wird die Version vom InputStream gelesen
				if(tmpstr != null)
					throw new Exception(tmpstr);
				else
					sqlversion = inputReader.readLine();
			}
			
			
				process.waitFor();
				inputReader.close();
			} 
			catch (Exception e) 
			{
				ExceptionLogging.getInstance().loggExceptions("GetSQLServerVersion getSQLVersion", e);
			}
		
			
		String substr = "ver";
		
		
		// The result keeps the text from the last "ver" in any case up to the first ", ". For
		// example, "tool Ver a Distrib b, for c" becomes "Ver a Distrib b". If either piece is
		// missing, the line is returned whole.
		int index = sqlversion.toLowerCase().lastIndexOf(substr);
		
		int index2 = sqlversion.toLowerCase().indexOf(", ");
		
	    if(index > -1 && index2 > -1)
	    	sqlversion = sqlversion.substring(index,index2);
		return sqlversion;
 	}
	
	/**
	 * Quotes each path part that contains a space, as the same method in DBBackup does.
	 */
	private String formathPath(String path)
	{
		String separator = System.getProperty("file.separator");
		StringTokenizer stringtokenizer = new StringTokenizer(path,
													    separator);
		String backuppath = "";
		while(stringtokenizer.hasMoreTokens() == true)
		{
			
			String token = stringtokenizer.nextToken();
				
			if(token.contains(" "))
			{
				if(backuppath.equals(""))
					backuppath = '"'+token+'"';
				else
					backuppath = backuppath+separator+'"'+token+'"';
			}	
			else
			{
				if(backuppath.equals(""))
					backuppath = token;
				else
					backuppath = backuppath+separator+token;
			}			
		}
		return backuppath;
	}
}
