/*
 * Builds a backup zip from a folder tree. createZipFile sets the compression level, then walks the
 * folder with the drulo rules, the aza rules, or both in that order, depending on which substrings
 * the schema contains. Entry names start at the FastGmbh folder, which is where UnzipFolder
 * expects them. sqlDump reports whether a non-empty .sql file was seen; it is reset at the start
 * of each call and on an IOException, so it is read through getsqlDump after createZipFile
 * returns.
 */
package Model;

import interfaces.ZipCompressionRates;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class ZipDir implements ZipCompressionRates{
	private boolean sqlDump;
	/**
	 * Current item of the walk, shared by both methods and overwritten at each recursion level.
	 */
	private File file;
	String seperator = System.getProperty("file.separator");
	
	public void createZipFile(String backupVerzeichniss, String zipname, int zipKomprimierrate ,String backupSchema) throws IOException{
		
		            
		// Reset per call so an earlier backup's dump does not count.
		sqlDump = false;
		
		File dir = new File(backupVerzeichniss);
		ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipname));
		try
		{
			// Kompressionsrate
			zipOut.setLevel(zipKomprimierrate);
			
			//Daten zippen
		
			if(backupSchema.contains("drulo"))
			 zipDruloFiles(dir, zipOut);
			
			// A schema containing both substrings runs both walks into the same zip.
			if(backupSchema.contains("aza"))
			 zipAZAFiles(dir, zipOut);
		}
		catch(IOException e)
		{
			// A zip that stops part way is no backup, whatever dump it has seen.
			sqlDump = false;
			throw e;
		}
		finally
		{
			zipOut.close();
		}
	 
	} 
	
	
	/**
	 * Adds each file whose lower-cased path contains drulo, else sql, else biz, and recurses into
	 * every subfolder without filtering.
	 */
	public void zipDruloFiles(File ordner, ZipOutputStream zip) throws IOException {
		String entryName = "";
		// Abschneiden vor Fastgmbh
		byte[] buffer = new byte[4096]; // Create a buffer for copying
		// listFiles returns null for a missing or unreadable folder, which adds nothing.
		File[] fileListe = ordner.listFiles();
		if(fileListe == null)
			return;
		
		for (int i= 0; i < fileListe.length; i++) {
			file = fileListe[i];
			
			String kompletterPfad = file.getAbsolutePath();
			
			// Checked for every file before the add rules, so the dump counts even if no rule adds
			// it.
			if(kompletterPfad.endsWith(".sql") && file.length() > 0){
				sqlDump = true;
			}
			
			// A file matching several rules, such as a drulo sql file, is added once, by the
			// first rule it matches; folders are only walked into.
			if(kompletterPfad.toLowerCase().contains("drulo") && file.isFile()){
				
				
				FileInputStream fis = new FileInputStream(kompletterPfad);
				
				if(kompletterPfad.contains("FastGmbh")){
				kompletterPfad = kompletterPfad.substring(kompletterPfad.indexOf("FastGmbh"), kompletterPfad.length());
				// C:\App\FastGmbh\db\x.sql is first cut to FastGmbh\db\x.sql; the part from the
				// first separator is then appended to FastGmbh, giving FastGmbh\db\x.sql.
				entryName = "FastGmbh" + kompletterPfad.substring(kompletterPfad.indexOf(seperator),kompletterPfad.length());
				}
				
				
				try{
					zip.putNextEntry(new ZipEntry(entryName));
				}catch (ZipException e) {
				e.printStackTrace();
				}
				
				int len;
				while ((len = fis.read(buffer)) > 0) {
					zip.write(buffer, 0, len);
				}
				fis.close();
			}else if(kompletterPfad.toLowerCase().contains("sql") && file.isFile()){
				
				FileInputStream fis = new FileInputStream(kompletterPfad);
				
				if(kompletterPfad.contains("FastGmbh")){
				kompletterPfad = kompletterPfad.substring(kompletterPfad.indexOf("FastGmbh"), kompletterPfad.length());				
				
				entryName = "FastGmbh" +  kompletterPfad.substring(kompletterPfad.indexOf(seperator),kompletterPfad.length());
				}
				
				try{
					zip.putNextEntry(new ZipEntry(entryName));
				}catch (ZipException e) {
						e.printStackTrace();
				}
				
				int len;
				while ((len = fis.read(buffer)) > 0) {
					zip.write(buffer, 0, len);
						}
				fis.close();
			}else if(kompletterPfad.toLowerCase().contains("biz") && file.isFile()){
				
				FileInputStream fis = new FileInputStream(kompletterPfad);
				
				if(kompletterPfad.contains("FastGmbh")){
					
				entryName = kompletterPfad.substring(kompletterPfad.indexOf("FastGmbh"),kompletterPfad.length());				
				
				entryName = "FastGmbh" + entryName.substring(entryName.indexOf(seperator),entryName.length());
				}
				
				try{
					zip.putNextEntry(new ZipEntry(entryName));
				}catch (ZipException e) {
						e.printStackTrace();
				}
				
				int len;
				while ((len = fis.read(buffer)) > 0) {
					zip.write(buffer, 0, len);
						}
				fis.close();
					}
				
			
				
				if (fileListe[i].isDirectory()) {
					
					
					zipDruloFiles(fileListe[i], zip);
				}
			}
		}
		


		/**
		 * Skips any path that ends in .zip or contains one of the listed words, and with a folder
		 * that skips its whole subtree. It recurses into the other folders and adds each file.
		 */
		public void zipAZAFiles(File ordner, ZipOutputStream zip) throws IOException {
		
		byte[] buffer = new byte[4096]; // Create a buffer for copying
		File[] fileListe = ordner.listFiles();
		if(fileListe == null)
			return;
		String kompletterPfad = "";
		String entryName = "";
		
		for (int i= 0; i < fileListe.length; i++) {
			file = fileListe[i];
			
				kompletterPfad = file.getAbsolutePath();
				
				if(kompletterPfad.endsWith(".sql") && file.length() > 0){
					sqlDump = true;
				}
								
				
				if(kompletterPfad.endsWith(".zip") || kompletterPfad.toLowerCase().contains("drulo") ||
						kompletterPfad.toLowerCase().contains("korrelator") || kompletterPfad.toLowerCase().contains("azsms") ||
						kompletterPfad.toLowerCase().contains("lokal300") || kompletterPfad.toLowerCase().contains("krk")){
					continue;
				}else{
				
				if (fileListe[i].isDirectory()) {
					
					zipAZAFiles(fileListe[i], zip);
				}else{

				BufferedInputStream fis = new BufferedInputStream(new FileInputStream(kompletterPfad));
				
				
				if(kompletterPfad.contains("FastGmbh")){
				entryName = kompletterPfad.substring(kompletterPfad.indexOf("FastGmbh"), kompletterPfad.length());
				entryName = "FastGmbh" + entryName.substring(entryName.indexOf(seperator), entryName.length());
				}
				
				// Thumbs.db is not added; its stream is closed all the same.
				if(!entryName.contains("Thumbs.db")){
				
				try{
					zip.putNextEntry(new ZipEntry(entryName));
				    }catch (ZipException e) {
					// Logged only; the walk carries on.
					ExceptionLogging.getInstance().loggExceptions("zipAZAFiles",e);
				    }
				
				int len;
					
					while ((len = fis.read(buffer)) > 0) {
						zip.write(buffer, 0, len);
						}
					}
					fis.close();
					
				}
			}
		}
	}
	
	/**
	 * True only when the last createZipFile completed and saw a non-empty .sql file.
	 */
	public boolean getsqlDump(){
		return this.sqlDump;
	}

}
