/*
 * Restores a backup zip: checkzipfile accepts the archive only if some entry name ends in "biz",
 * unzipFolder then unpacks every entry under the system temp directory, and readbizfile reads
 * FastGmbh/Backupinfo.biz from there. When a Version line matches the given version in its first
 * three dot-separated parts and also contains the schema, the target folder is emptied by the
 * schema's delete method and the unpacked FastGmbh folder is copied to Pfade.backupVerzeichniss.
 * The temp folder is removed afterwards. The schema field must be set through setSchema before
 * copyverzeichniss runs. deletePropertieFile decides whether the properties files are replaced or
 * kept, and zipOK is left false by each rejected or failed step.
 */
package Model;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

public class UnzipFolder {
	
	/**
	 * Chunk size in bytes for reading zip entries and for the output buffer in unzipFolder.
	 */
	static final int BUFFER = 2048;
	/**
	 * Set true by checkzipfile when a biz entry exists; callers read it after checkzipfile
	 * returns.
	 */
	public boolean zipOK;
	private String messageBox1;
	private String messageBox1Titel;
	private String messageBox2;
	private String messageBox2Titel;
	private String messageBox3;
	private String messageBox3Titel;
	/**
	 * Result of the most recent Version line comparison in readbizfile.
	 */
	private boolean valueCompatibleFlag;
	/**
	 * True by default; when false, AZA100.properties is neither deleted nor copied, and
	 * Drulo.properties is neither deleted nor copied.
	 */
	private boolean deletePropertieFile;
	private String schema;
	
	public UnzipFolder(String messageBox1,String messageBox1Titel,String messageBox2,String messageBox2Titel,String messageBox3,String messageBox3Titel){
		
		this.messageBox1 = messageBox1;
		this.messageBox1Titel = messageBox1Titel;
		this.messageBox2 = messageBox2;
		this.messageBox2Titel = messageBox2Titel;
		this.messageBox3 = messageBox3;
		this.messageBox3Titel = messageBox3Titel;
		valueCompatibleFlag = false;
		deletePropertieFile = true;
		
	}
	
	public void setDeleteProperties(boolean deleteProperties){
		this.deletePropertieFile = deleteProperties;
	}
	
	
	/**
	 * Recursively deletes everything except paths containing the listed words or Drulo.properties.
	 * The tests run on the whole path, so a match in any parent folder protects every entry below
	 * it.
	 */
	public void deleteAZAFiles(File verzeichniss){
		
		File[] dir = verzeichniss.listFiles(); 
		if (dir != null) { 
			for (int j = 0; j < dir.length; j++) {
				if(!dir[j].toString().toLowerCase().contains("korrelator") && 
						!dir[j].toString().toLowerCase().contains("lokal300") && 
						!dir[j].toString().toLowerCase().contains("azsms") && 
						!dir[j].toString().toLowerCase().contains("krk") &&  
						!dir[j].toString().contains("Drulo.properties") && 
						!(dir[j].toString().contains("AZA100.properties") && deletePropertieFile == false)){
					
					if(dir[j].isDirectory()){
						
						
						deleteAZAFiles(dir[j]);
				    }else{
					    
					    dir[j].delete();
			    	}
				}
			}
		
			// File.delete returns false for a folder that still holds skipped files, so such
			// folders stay in place.
			verzeichniss.delete();
		}
		
		
		
	}
	
	
		/**
		 * Looks only at the top level and deletes nothing but Drulo.properties, and only when the
		 * flag is true; the folder itself goes only if it is then empty.
		 */
		public void deleteDruloFiles(File verzeichniss){
		
		File[] dir = verzeichniss.listFiles(); 
		if (dir != null) { 
			for (int j = 0; j < dir.length; j++) {
			    
				if((dir[j].toString().contains("Drulo.properties") == true && deletePropertieFile == true)){
					dir[j].delete();
				}
				
			}
			verzeichniss.delete();
		}
		
		
		
	}
	
	
	/**
	 * Deletes the whole tree without filtering; a missing folder makes listFiles return null, and
	 * nothing happens.
	 */
	public void deleteTempfiles(File verzeichniss){
		
		File[] dir = verzeichniss.listFiles(); 
		if (dir != null) { 
			for (int j = 0; j < dir.length; j++) {
			
				
				if(dir[j].isDirectory()){
					
					deleteTempfiles(dir[j]);
				    
				}else{
					    
					    dir[j].delete();
			    	}
			}
			verzeichniss.delete();
		}
		
		
		
	}

	
	
	/**
	 * Copies the tree recursively, filtered by the schema field: aza100 skips AZA100.properties
	 * when the flag is false, drulo skips Drulo.properties when it is false, and any other schema
	 * copies nothing.
	 */
	public void copyverzeichniss (File kopierQuelle, File kopierZiel) throws FileNotFoundException, IOException{
		
		File child[] = kopierQuelle.listFiles();
		File writeFile = null;
		
		
		
		kopierZiel.mkdirs();
		
		if ( child != null ) {
			for ( int j = 0; j < child.length; j++ ) {
				
				// For a target of C:\B and a child named x.sql, this gives C:\B\x.sql; subfolders
				// get the same name under the target.
				writeFile = new File(kopierZiel.getAbsolutePath() + System.getProperty("file.separator") + child[j].getName());
				
				
				if(this.schema.equalsIgnoreCase("aza100")){
						
						
						if(deletePropertieFile == false && child[j].getName().equalsIgnoreCase("AZA100.properties")){
							continue;
						}else{
							
							if ( child[j].isDirectory() ) {
							
								copyverzeichniss (child[j], writeFile );
							}
							else {
								copyFile (child[j], writeFile);
							}
					}
				}
				
				if(this.schema.equalsIgnoreCase("drulo")){
						
						if(deletePropertieFile == true || !child[j].getName().equalsIgnoreCase("Drulo.properties")){
							
							if ( child[j].isDirectory() ) {
								
								
								copyverzeichniss (child[j], writeFile );
							}
							else {
								copyFile (child[j], writeFile);
							}
						}
				}
				
				
			}
		}
		
		
	}
	
	
/**
 * Copies one byte at a time through buffered streams and closes both streams in finally.
 */
public void copyFile (File quelle, File ziel) throws FileNotFoundException, IOException {
		
		BufferedInputStream in;
		BufferedOutputStream out;
		int i = 0;
		
		in = new BufferedInputStream(new FileInputStream (quelle));
		// Copying onto an existing file replaces it.
		out = new BufferedOutputStream(new FileOutputStream (ziel));

		try {
			while ((i = in.read()) != -1) {
				out.write(i);
			}
		} finally {
			in.close();
			out.close();
		}
	}


	/**
	 * An archive that cannot be opened is logged and then handled like one without a biz entry, so
	 * the error box appears.
	 */
	public void checkzipfile(String backupFile, String appPfad, String version, String schema){
		
		
		zipOK = false;
		
		
		File zipfile = new File(backupFile);	
	
		ZipFile zf = null;
		
		try{
			zf = new ZipFile(zipfile, ZipFile.OPEN_READ);
		}catch(IOException ex){
			ExceptionLogging.getInstance().loggExceptions("UnzipFolder checkzipfile",ex);
		}	
		
		if(zf != null){
			Enumeration zipListEntrys = zf.entries();
			
			while(zipListEntrys.hasMoreElements()){
				
				// Any name ending in those three letters counts, such as FastGmbh/Backupinfo.biz.
				if(((ZipEntry) zipListEntrys.nextElement()).getName().endsWith("biz")){
					zipOK = true;
				}	

			}	
			try{
				zf.close();
			}catch(IOException ex){
				ExceptionLogging.getInstance().loggExceptions("UnzipFolder checkzipfile",ex);
			}
		}
		
		if(zipOK == true){
			
			unzipFolder(backupFile, appPfad, version, schema);

		}else{
			
			
			
			// A non-blank custom text replaces the built-in message; the same pattern applies to
			// messageBox2 and messageBox3.
			if(messageBox1 != null && !messageBox1.trim().equals("")){
				JOptionPane.showMessageDialog(null,messageBox1,messageBox1Titel,JOptionPane.ERROR_MESSAGE ); 
				
			}else{
				JOptionPane.showMessageDialog(null,"Sie haben keine gÃ¼ltige Backup-Datei ausgewÃ¤hlt.","Fehler",JOptionPane.ERROR_MESSAGE ); 
			}
			
		
		}	
		
		
	}

	
	/**
	 * Reads the biz file line by line. A missing file throws an IOException, which unzipFolder
	 * catches and handles by cleaning up the temp folder.
	 */
	public void readbizfile(File zielVerzeichniss, String version, String schema) throws IOException{
		
		// This path must match where unzipFolder places the FastGmbh folder inside the temp
		// directory.
		String bizfile = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "FastGmbh" + System.getProperty("file.separator") + "Backupinfo.biz";
		
		File fastGmbhTempOrdner = new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "FastGmbh");
		
		File backupOrdner = new File(Pfade.backupVerzeichniss);
		
		
		String zeile;
		BufferedReader reader;
		String temp;
		
		
		reader = new BufferedReader(new FileReader(bizfile));
			
		while((zeile = reader.readLine())!= null){
			 
			 if(zeile.contains("Version")){
				 
				 temp = "";
	    		 
				 // The text after the first ": " is the backup's version, so "Version: 2.1.0"
				 // gives "2.1.0". Without ": ", or when the version is blank, temp stays empty,
				 // and zero tokens make the line incompatible.
				 if(zeile.indexOf(": ") > -1 && !version.trim().equals("")){
	    			 temp = zeile.substring(zeile.indexOf(": ")+2, zeile.length());
	    		 }		    			 
	    		
	    		StringTokenizer st = new StringTokenizer(temp,".");
	    		
				StringTokenizer st1 = new StringTokenizer(version,".");
				
				if(st.countTokens() > 2 && st1.countTokens() > 2){
					for(int s=0;s < 3;s++){
		        		 
						temp = st.nextToken();
						version = st1.nextToken();
						
			          	if(!temp.trim().equalsIgnoreCase("") || version.trim().equalsIgnoreCase("")){
			        	  		
				        	  if(!temp.trim().equalsIgnoreCase(version.trim())){
				        		  valueCompatibleFlag = false;
				        		  break;
				        	 }
			          	 	}
			      	}
					
					if(temp.trim().equalsIgnoreCase(version.trim())){
						valueCompatibleFlag = true;
					}else{
						valueCompatibleFlag = false;
					}
					
				}else{
					valueCompatibleFlag = false;
				}
				
				
				if(valueCompatibleFlag == true){
					// The schema text must appear on the same Version line; the test uses contains
					// and is case-sensitive, unlike copyverzeichniss.
					if(zeile.contains(schema)){
					 	
						
						if(schema.contains("aza100"))
							 deleteAZAFiles(zielVerzeichniss);
						
						if(schema.contains("drulo"))
							 deleteDruloFiles(zielVerzeichniss);
						
						// Deletion runs before copying, so files that the backup does not
						// hold are gone; copyFile replaces the rest.
						copyverzeichniss(fastGmbhTempOrdner, backupOrdner);
						
				     }else{
						zipOK = false;
						
						if(messageBox2 != null && !messageBox2.trim().equals("")){
							JOptionPane.showMessageDialog(null,messageBox2,messageBox2Titel,JOptionPane.ERROR_MESSAGE ); 
							
						}else{
							JOptionPane.showMessageDialog(null,"Falsche Backupdatei","Fehler!",JOptionPane.ERROR_MESSAGE ); 
						}
						
				     }
				}else{
					zipOK = false;
					if(messageBox3 != null && !messageBox3.trim().equals("")){
						JOptionPane.showMessageDialog(null,messageBox3,messageBox3Titel,JOptionPane.ERROR_MESSAGE ); 
						
					}else{
						JOptionPane.showMessageDialog(null,"Restore konnte aufgrund unterschiedlicher Programm-Versionen \n" +
								"nicht durchgefÃ¼hrt werden ! ","Fehler",JOptionPane.ERROR_MESSAGE ); 
					}
				}
			 }
			  
			   
			if(zeile.contains("SQLServerVer")){
    		
	    		 
				 temp = "";
	    		 
				 // Takes the text after ": " exactly as the Version branch does.
				 if(zeile.indexOf(": ") > -1 && !version.trim().equals("")){
	    			 temp = zeile.substring(zeile.indexOf(": ")+2, zeile.length());
	    		 }		    			 
	    		
	    		
	    		if((new GetSQLServerVersion(Pfade.sqlServerPfad).getSQLVersion()).equalsIgnoreCase(temp)){
		    	}else{
		    		continue;
		    	}
		    }
			 
		     temp = null;
		}
	
		reader.close();
		
		// Runs after every line has been read, whether or not a restore took place; an exception
		// thrown before this point skips it.
		deleteTempfiles(fastGmbhTempOrdner);
	}
	
	
/**
 * Unpacks every entry into the temp directory, then hands over to readbizfile; an IOException
 * stops the restore with an error message.
 */
public void unzipFolder(String backupFile, String appPfad, String version, String schema){
		ZipFile zipFile;
		File fastGmbhOrdner;
		
		// This folder under appPfad is the one readbizfile empties before copying.
		fastGmbhOrdner = new File(appPfad + System.getProperty("file.separator") + "FastGmbh");
		
		try{
			// Temp-Verzeichnis als Entpackziel
			String tempPfad = System.getProperty("java.io.tmpdir");
					
		    																
		    File source = new File(backupFile);
		    File target = new File(tempPfad);
		    
		   
		    zipFile = new ZipFile(source, ZipFile.OPEN_READ);
		    
		    
		    Enumeration e = zipFile.entries(); 
		  
		    while(e.hasMoreElements()) {
		    	
		    	
		    	ZipEntry entry = (ZipEntry) e.nextElement();
		    	
		    	String entryName = entry.getName();
		    	
		    	// The entry name is resolved under the temp directory; names are expected to start
		    	// with FastGmbh, as ZipDir writes them.
		    	File destinationFilePath = new File(target, entryName);
		    	// Canonical paths resolve .. segments, so an entry such as ../x fails here, and
		    	// the IOException reaches the catch below before anything else is written.
		    	if(!isInsideDirectory(target, destinationFilePath)){
		    		throw new IOException("Zip-Eintrag ausserhalb des Zielverzeichnisses: " + entryName);
		    	}
		    	// Folders are only created as parents of file entries, so an empty folder in the
		    	// zip produces nothing.
		    	destinationFilePath.getParentFile().mkdirs();
		    	
		    	if(entry.isDirectory()) {
	            }else{
	            	
	            	BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
	        
	        	    int currentByte;
	        	    
	        	    // buffer for writing file
	        	    byte[] data = new byte[BUFFER];
	        	 
	        	    FileOutputStream fos = new FileOutputStream(destinationFilePath);
	        	    BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
	        	 
	        	    // Writes only the count returned by read, since the last chunk is usually
	        	    // shorter than BUFFER.
	        	    while((currentByte = bis.read(data, 0, BUFFER)) != -1) {
	        	    	
	        	      dest.write(data, 0, currentByte);
	        	    }
	        	    dest.flush();
	        	    dest.close();
	        	    bis.close();
	        	    
		    	}
		    }
		 
		    zipFile.close();
		    
		    readbizfile(fastGmbhOrdner, version, schema); 

		    
		}catch(IOException ex){
			ExceptionLogging.getInstance().loggExceptions("UnzipFolder checkzipfile",ex);
			zipOK = false;
			// Clears the partly unpacked folder after any failure, including those raised inside
			// readbizfile.
			deleteTempfiles(new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "FastGmbh"));
			JOptionPane.showMessageDialog(null,ex.getMessage(),"Fehler",JOptionPane.ERROR_MESSAGE ); 
		}  


	}


/**
 * Adding the trailing separator stops /tmp2/x from passing as inside /tmp.
 */
private static boolean isInsideDirectory(File baseDir, File candidate) throws IOException{
	String basePath = baseDir.getCanonicalPath();
	if(!basePath.endsWith(File.separator)){
		basePath = basePath + File.separator;
	}
	return candidate.getCanonicalPath().startsWith(basePath);
}

/**
 * Needed before copyverzeichniss, which dereferences this field.
 */
public void setSchema(String schema){
	this.schema = schema;
}

public String getSchema(){
	return this.schema;
}

}
