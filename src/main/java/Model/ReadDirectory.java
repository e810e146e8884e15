/*
 * Walks a folder tree and rewrites settings files so that the paths they store point below the
 * current user's home folder. listDir recurses through the subfolders. It sends each .fls file to
 * change_fls and each file whose name contains "properties" and a fixed marker to
 * change_properties. Both methods load the file as UTF-8 properties, rebuild path values from the
 * part that starts at a fixed folder name, and store the file back in place. change_properties
 * also passes every value it sets to the ProgramProperties instance.
 */
package Model;

import Model.Properties.ProgramProperties;

import interfaces.PropertieConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Properties;

public class ReadDirectory implements PropertieConstants{

	public ReadDirectory()
	{}
	
	/**
	 * listFiles returns null when the argument is not a readable folder, so that case does
	 * nothing.
	 */
	public void listDir(File file) throws IOException
	{
		File[] files = file.listFiles();
		
		if( null != files)
		{			
			for(int i=0; i<files.length; i++) 
			{
				String tmp = files[i].getName();
				// Only files with the extension .fls are settings files of this kind.
				if(tmp.endsWith(".fls") && files[i].isFile())
				{
					change_fls(files[i].getAbsolutePath());

				}
					
				// A name that passes both tests is handled by both methods in turn.
				if(tmp.contains("properties"))
				{
					if(tmp.contains("Drulo")){}
					
					if(tmp.contains("AZA"))
						change_properties(files[i].getAbsolutePath());
					
				}
				
				if(files[i].isDirectory()) 
					listDir(files[i]);	
			}
		}
	}
	
	/**
	 * Derives one project path and one GPS file path from the Currentprojectpath and
	 * CurrentProjectGpsFile values. It then writes the project path into every key that contains
	 * "Path", except the server and backup path keys. A lowercased value with no folder name in it
	 * is still written back lowercased.
	 */
	public void change_properties(String path)
	{
		String separator = System.getProperty("file.separator");
		String userhome = System.getProperty("user.home");
		String gpsfilepath = "";
		String projectpath = "";
		Properties properties = new Properties();
		try
		{
			loadFile(properties,path);
			
			projectpath = properties.getProperty("Currentprojectpath");

			if(projectpath != null)
			{
				if(!projectpath.equalsIgnoreCase(""))
				{
					projectpath = projectpath.toLowerCase();
					if(projectpath.contains("FastGmbh".toLowerCase()))
					{
						// The value is cut at the first match of the folder name, and the name is
						// put back with its proper case; the rest stays lowercased. With a "/"
						// separator, a value ending in <folder>/Proj/A becomes user.home + "/" +
						// folder name + "/proj/a".
						String tmp = projectpath.substring(projectpath.indexOf("FastGmbh".toLowerCase()),projectpath.length());
						// The separator added for the search makes a path that ends with FastGmbh
						// give FastGmbh itself.
						tmp = "FastGmbh"+tmp.substring((tmp+separator).indexOf(separator),tmp.length());
						projectpath = userhome+separator+tmp;
					}
				}
			}
				
			gpsfilepath = properties.getProperty("CurrentProjectGpsFile");
			
			if(gpsfilepath != null)
			{
				if(!gpsfilepath.equalsIgnoreCase(""))
				{
					gpsfilepath = gpsfilepath.toLowerCase();
					if(gpsfilepath.contains("FastGmbh".toLowerCase()))
					{
						String tmp = gpsfilepath.substring(gpsfilepath.indexOf("FastGmbh".toLowerCase()),gpsfilepath.length());
						tmp = "FastGmbh"+tmp.substring((tmp+separator).indexOf(separator),tmp.length());					
						gpsfilepath = userhome+separator+tmp;
					}
				}
			}
			
			
			// Pfade auf das Benutzerverzeichnis umstellen
			Iterator i = properties.keySet().iterator();	

			while(i.hasNext())
			{
				String key = (String)i.next();
				
				// The check is case-sensitive, so Currentprojectpath, which only holds a lowercase
				// "path", falls through to the next branch.
				if(key.contains("Path"))
				{
					if(   (!key.contains("MySQLServerPath"))
						&& (!key.contains("BackupPath")))
					{
						// A missing Currentprojectpath means an empty string is written, not null,
						// since setProperty does not accept null.
						if(projectpath == null)
							projectpath = "";
							
						properties.setProperty(key,projectpath);
						ProgramProperties.getInstance().setProperty(key, projectpath);
					}
				}
				else if(key.contains("Currentprojectpath"))
				{
					if(  (!key.contains("BackupPath"))
					   &&(!key.contains("MySQLServerPath")))
					{
						if(projectpath == null)
							projectpath = "";
							
						properties.setProperty(key,projectpath);
						ProgramProperties.getInstance().setProperty(key, projectpath);
					}				
				}
				
				if(key.contains("CurrentProjectGpsFile"))
				{
					if((!key.contains("MySQLServerPath")) &&
							(!key.contains("BackupPath")))
					{
						if(gpsfilepath == null)
							gpsfilepath = "";
						
						properties.setProperty(key,gpsfilepath);
						ProgramProperties.getInstance().setProperty(key, gpsfilepath);
					}
				}
				
				
			}
			saveFile(properties,path);
		}
		catch (FileNotFoundException e)
		{
			ExceptionLogging.getInstance().loggExceptions("ReadDirectory change_properties", e);
		}
		catch (IOException e)
		{
			ExceptionLogging.getInstance().loggExceptions("ReadDirectory change_properties", e);
		}
	}
	
	
	/**
	 * Unlike change_properties, each key that contains "Path" is rebuilt from its own value.
	 * Pojectpath and ProjectGpsFile are replaced with the home-based paths computed first.
	 */
	public void change_fls(String path)
	{
		String separator = System.getProperty("file.separator");
		String userhome = System.getProperty("user.home");
		String gpsfilepath = "";
		String projectpath = "";

		
		Properties properties = new Properties();
		// relativer Pfad ab dem Programmverzeichnis, wird für beide Einträge gemeinsam genutzt
		String relativePath = "";
		try 
		{
			loadFile(properties,path);
			
			// Projektpfad und Projekt-GPS-Datei auf user.home umstellen
			projectpath = properties.getProperty("Pojectpath");
			if(projectpath != null)
			{
				if(!projectpath.equalsIgnoreCase(""))
				{
					String lowerPath = projectpath.toLowerCase();
					if(lowerPath.contains("FastGmbh".toLowerCase()))
					{
						String tmp = lowerPath.substring(lowerPath.indexOf("FastGmbh".toLowerCase()),lowerPath.length());
						relativePath = "FastGmbh"+tmp.substring((tmp+separator).indexOf(separator),tmp.length());
					}
					
					// When the value holds no folder name, relativePath stays empty and the result
					// is user.home followed by a separator.
					projectpath = userhome+separator+relativePath;
				}
			}
			
				
			gpsfilepath = properties.getProperty("ProjectGpsFile");
			relativePath = "";
			if(gpsfilepath != null)
			{
				if(!gpsfilepath.equalsIgnoreCase(""))
				{
					String lowerPath = gpsfilepath.toLowerCase();
					if(lowerPath.contains("FastGmbh".toLowerCase()))
					{
						String tmp = lowerPath.substring(lowerPath.indexOf("FastGmbh".toLowerCase()),lowerPath.length());
						relativePath = "FastGmbh"+tmp.substring((tmp+separator).indexOf(separator),tmp.length());
					}
					gpsfilepath = userhome+separator+relativePath;
				}
			}
			
			// Pfade auf das Benutzerverzeichnis umstellen
			Iterator i = properties.keySet().iterator();	

			while(i.hasNext())
			{
				String key = (String)i.next();
				
				// A key such as Pojectpath holds only a lowercase "path", so it is handled by the
				// next branch instead.
				if(key.contains("Path"))
				{
					// der Pfadteil ab dem Programmverzeichnis wird an user.home angehängt

					String tmp = properties.getProperty(key);
					tmp = tmp.toLowerCase();
						
					// A value without FastGmbh stays as it is.
					if(tmp.contains("FastGmbh".toLowerCase()))
					{
						tmp = tmp.substring(tmp.indexOf("FastGmbh".toLowerCase()),tmp.length());
						tmp = "FastGmbh"+tmp.substring((tmp+separator).indexOf(separator),tmp.length());					
						tmp = userhome+separator+tmp;
						properties.setProperty(key,tmp);
					}
				}
				else if(key.contains("Pojectpath"))
				{
						properties.setProperty(key,projectpath);
				}
				
				if(key.contains("ProjectGpsFile"))
				{
					// The null branch below is reached only for keys that merely contain
					// ProjectGpsFile while the exact ProjectGpsFile key is absent. Such keys are
					// rebuilt from their own values.
					if(gpsfilepath != null)
					{
						// Es soll nie ein Leerstring in die Konfigurationsdatei geschrieben werden,
						// deswegen der Test
						if(!gpsfilepath.equalsIgnoreCase(""))
						{
							properties.setProperty(key,gpsfilepath);
						}
					}
					else
					{
						String tmp = properties.getProperty(key);
						if(tmp.toLowerCase().contains("FastGmbh".toLowerCase()))
						{
							tmp = tmp.toLowerCase();
							tmp = tmp.substring(tmp.indexOf("FastGmbh".toLowerCase()),tmp.length());
							tmp = "FastGmbh"+tmp.substring((tmp+separator).indexOf(separator),tmp.length());					
							tmp = userhome+separator+tmp;
							properties.setProperty(key, tmp);
						}	
						tmp = null;
					}		
				}			
			} 
			
			saveFile(properties,path);
			
		} 
		catch (FileNotFoundException e) 
		{
			ExceptionLogging.getInstance().loggExceptions("ReadDirectory change_properties", e);
		} 
		catch (IOException e) 
		{
			ExceptionLogging.getInstance().loggExceptions("ReadDirectory change_properties", e);
		}
	}

	private void loadFile(Properties properties, String path) throws IOException
	{
		// The reader decodes the file as UTF-8; load still handles backslash escapes.
		try (BufferedReader inbuffer = new BufferedReader(new InputStreamReader(new FileInputStream(path),"UTF-8")))
		{
			properties.load(inbuffer);
		}
	}

	private void saveFile(Properties properties, String path) throws IOException
	{
		// store rewrites the whole file with a date comment line at the top. The keys come out in
		// hash order, and the file's earlier comments are not kept.
		try (BufferedWriter outbuffer= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path),"UTF-8")))
		{
			properties.store(outbuffer, "");
		}
	}

}
