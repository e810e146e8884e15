package View;

import Model.BackupAction;
import Model.CreateDatabase;
import Model.CreateInfoFile;
import Model.DBBackup;
import Model.DeleteBackupFile;
import Model.ExceptionLogging;
import Model.GetSQLServerVersion;
import Model.Pfade;
import Model.ReadDirectory;
import Model.UnzipFolder;
import Model.ZipDir;

import interfaces.BackupActionListener;
import interfaces.ChangeFilePathInterface;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.Deflater;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

public class GuiBackupDialog  extends JDialog implements ActionListener
{
	public static final String AZA100_BACKUP    = "aza100";    
	public static final String DRULO_BACKUP      = "drulo";   

    private final int SIZEX = 630;
    private final int SIZEY = 400;

    private String backupSchema;
 	
    private ChangeFilePathInterface choosenPath ;
    
    private JPanel menuPanel;
    private JPanel statusPanel;
    private JPanel status1Panel;
    private JPanel buttonsPanel;
    private JPanel status2Panel;
    private JPanel status3Panel;
    
    private ImageIcon iconFastLogo;
    
    private JButton startbackupButton;
    private JButton abbrechenButton;
    private JButton backupzurueckButton;
    private JButton restorezurueckButton;
    private JButton backupButton;
    private JButton restoreButton;
	
    private JLabel logoLabel;
    private JLabel infoLabel;
    
    
    private JButton startrestoreButton;
    private JPanel footer2;
    private JPanel footer3;
    
    private JFileChooser fc;
    private JTextField backupname;
    private JButton openSaveDialog;
    private JPanel backupBeschreibung;
    private JLabel backuptext;
    private String filename;
    
    private JPanel restoreBeschreibung;
    private JButton openOpenDialog;
    private JLabel restoretext;
    private JTextField restorename;
    
    private String schema;
    private String pass;
    private String user;
    private String prog_Version;
    
    private boolean paramOK             = true;
    private String fileChooserPath      = "";
    private JProgressBar progBarRestore;
    private JPanel progBarPanelRestore;
    
    private String msgSetBackupName;    
    private String msgBackupErstellt;    
    private String msgChooseBackupname;    
    private String msgOverwriteFiles; 
    private String msgRestoreFinish;
    private String msgQuestionAzaProperties;
    private String attention;
    private String info;
    private String dialogTitel;
    private String msgInvalidUser;
    private String messageBox1Unzip;
    private String messageBox1TitelUnzip;
    private String messageBox2Unzip;
    private String messageBox2TitelUnzip;
    private String messageBox3Unzip;
    private String messageBox3TitelUnzip;
    private String messageBoxSQLDUMP;
    private JProgressBar progBarBackup;
    private JPanel progBarPanelBackup;
  
    private boolean validUser   = true;
    
    private BackupActionListener backupActionListener;
	
    
    /**
     * Konstruktor ohne Owner
     * 
     * @param schemaName Name des Datenbankschemas, z.B. {@link #AZA100_BACKUP} oder {@link #DRULO_BACKUP}
     * @param user Datenbankusername
     * @param pass Datenbankpassword
     * @param progversion Versionsummer
     * 
     */
	public GuiBackupDialog(String schemaName, String user, String pass, String progversion)
    {
        super();
        try
        {
        	// paramOK starts as true and is only ever set to false, so one missing value makes the
        	// constructor fail. The exception is logged and thrown on, so no dialog without its
        	// components reaches the caller.
        	validateParameter(schemaName, user, pass, progversion);
            if (!paramOK) 
            	throw new IllegalArgumentException("Fehler bei Parameter");
            
            jbInit();

        }
		catch (Exception e) 
        {
        	ExceptionLogging.getInstance().loggExceptions("GuiBackupDialog GuiBackupDialog", e);
        	throw new IllegalStateException(e);
        }
            
    }
	
	/**
	 * Konstruktor mit Frame als Owner
	 * 
	 * @param frame Owner des Dialogs
	 * @param modal true für modalen Dialog
	 * @param schemaName Name des Datenbankschemas
	 * @param user Datenbankusername
	 * @param pass Datenbankpassword
	 * @param progversion Versionsummer
	 */
	public GuiBackupDialog(Frame frame, boolean modal, String schemaName, String user, String pass, String progversion)
    {
        super(frame, modal);
        try
        {
        	validateParameter(schemaName, user, pass, progversion);
            if (!paramOK) 
            	throw new IllegalArgumentException("Fehler bei Parameter");
            
            jbInit();

        }
		catch (Exception e) 
        {
        	ExceptionLogging.getInstance().loggExceptions("GuiBackupDialog GuiBackupDialog", e);
        	throw new IllegalStateException(e);
        }
            
    }
	
	/**
	 * Konstruktor mit Dialog als Owner
	 * 
	 * @param dialog Owner des Dialogs
	 * @param modal true für modalen Dialog
	 * @param schemaName Name des Datenbankschemas
	 * @param user Datenbankusername
	 * @param pass Datenbankpassword
	 * @param progversion Versionsummer
	 */
	public GuiBackupDialog(Dialog dialog, boolean modal, String schemaName, String user, String pass, String progversion)
    {
        super(dialog, modal);
        try
        {
        	validateParameter(schemaName, user, pass, progversion);
            if (!paramOK) 
            	throw new IllegalArgumentException("Fehler bei Parameter");
            
            jbInit();

        }
		catch (Exception e) 
        {
        	ExceptionLogging.getInstance().loggExceptions("GuiBackupDialog GuiBackupDialog", e);
        	throw new IllegalStateException(e);
        }
            
    }
	
	/**
	 * Methode zum Prüfen der Parameter die von den Usern übergeben werden
	 * @param schemaName
	 * @param user
	 * @param pass
	 * @param progversion
	 */
	public void validateParameter(String schemaName, String user, String pass, String progversion)
	{
		if (	schemaName == null ||  
				schemaName.isEmpty()) 
	         {
	             paramOK = false;
	         }
	         else 
	         {
	             // The lower-cased schema is used in the backup file name and in all database
	             // calls.
	             schema = schemaName.toLowerCase();
	        
	         }
		
		if (	user == null ||  
				user.isEmpty()) 
	         {
	             paramOK = false;
	         }
	         else 
	         {
	             this.user = user;
	       
	         }
		
		if (	pass == null ||  
				pass.isEmpty()) 
	         {
	             paramOK = false;
	         }
	         else 
	         {
	             this.pass = pass;
	        
	         }
		if (	progversion == null ||  
				progversion.isEmpty()) 
	         {
	             paramOK = false;
	         }
	         else 
	         {
	             this.prog_Version = progversion;
	        
	         }
	}
	
	
	/**
	 * Setzt gewünschten User für Datenbankverbindung
	 * @param user
	 */
	public void setuser(String user)
	{
		this.user = user;
	}
	
	
	/**
	 * Setzt gewünschtes Passwort für Datenbankverbindung
	 * @param pass
	 */
	public void setpass(String pass)
	{
		this.pass = pass;
	}
	
	public void setschema(String schema)
	{
		// Unlike validateParameter, this setter stores the value as given, without lower-casing it
		// or checking it.
		this.schema = schema;
	} 
	
	/**
	 * Setzt Versionsnummer für Backupfile
	 * @param progversion
	 */
	public void setazaVersion(String progversion)
	{
		this.prog_Version = progversion;
	}
	
	/**
	 * Getter für User
	 * @return user
	 */
	public String getUser()
	{
		return user;
	}
	
	/**
	 * Getter für Passwort
	 * @return pass
	 */
	public String getPass()
	{
		return pass;
	}
	
/**
 * Getter für schema	
 * @return schema
 */
	public  String getSchema() 
	{
		return schema;
	}
	
	public  String getBackupSchema() 
	{
		return backupSchema;
	}
	
	
	/**
	 * Getter für Programmversion
	 * @return prog_Version
	 */
	public  String getazaVersion() 
	{
		return prog_Version;
	}
	
	/**
	 * Getter für messageBoxSQLDUMP
	 * @return messageboxSQLDUMP
	 */
	public String getmessageBoxSQLDUMP()
	{
		return messageBoxSQLDUMP;
	}
	
	/**
	 * Setzt Messagebox falls SQL.DUMP nicht selected werden kann
	 * um Übersetzer zu bedienen
	 * @param messageBoxSQLDUMP
	 */
	public void setmessageBoxSQLDUMP(String messageBoxSQLDUMP)
	{
		this.messageBoxSQLDUMP = messageBoxSQLDUMP;
	}
	
	/**
	 * Setzt Attention für Messagebox
	 * um Übersetzer zu bedienen
	 * @param attention
	 */
	public void setattention(String attention)
	{
		this.attention = attention;
	}
	
	/**
	 * Getter für attention 
	 * @return attention
	 */
	public String getattention()
	{
		return attention;
	}
	
	/**
	 * Setzt Info für Messagebox
	 * um Übersetzer zu bedienen
	 * @param info
	 */
	public void setinfo(String info)
	{
		this.info = info;
	}
	
	/**
	 * Getter für info
	 * @return info
	 */
	public String getinfo()
	{
		return info;
	}
	
	/**
	 * Setzt Pfad für letzte Auswahl einer Backupdatei
	 * @param choosenPath
	 */
	public void setChoosenPath(ChangeFilePathInterface choosenPath)
	{
		this.choosenPath = choosenPath ;
	}
	
	/**
	 * Getter für letzte Auswahl einer Backupdatei
	 * @return choosenPath
	 */
	public ChangeFilePathInterface getChoosenPath()
	{
		return choosenPath;
	}
	
	
	/**
	 * Ändert Buttonlabels bei Bedarf
	 * @param name
	 */
	public void setAbbrechenButton(String name)
	{
		abbrechenButton.setText(name);
	}
	
	/**
	 * Ändert Infolabels bei Bedarf
	 * @param name
	 */
	public void setInfoLabel(String name)
	{
		infoLabel.setText(name);
	}
	
	
	/**
	 * Setzt Text im Button nach übergeben des Strings
	 * @param name
	 */
	public void setStartBackupButton(String name)
	{
		startbackupButton.setText(name);
	}
	
	/**
	 * Setzt Text im Button nach übergeben des Strings
	 * @param name
	 */
	public void setRestoreButton(String name)
	{
		restoreButton.setText(name);
	}
	
	/**
	 * Setzt Text im Label nach übergeben des Strings
	 * @param name
	 */
	public void setbackuptext(String name)
	{
		backuptext.setText(name);
	}
	
	
	/**
	 * Setzt Text im Button nach übergeben des Strings
	 * @param name
	 */
	public void setBackupButton(String name)
	{
		backupButton.setText(name);
	}
	
	/**
	 * Setzt Text im Button nach übergeben des Strings
	 * @param name
	 */
	public void setBackupZurueckButton(String name)
	{
		backupzurueckButton.setText(name);
	}
	
	/**
	 * Setzt Text im Label nach übergeben des Strings
	 * @param name
	 */
	public void setRestoretext(String name)
	{
		restoretext.setText(name);
	}
	
	/**
	 * Setzt Text im Button nach übergeben des Strings
	 * @param name
	 */
	public void setStartRestoreButton(String name)
	{
		startrestoreButton.setText(name);
	}
	
	/**
	 * Setzt Text im Button nach übergeben des Strings
	 * @param name
	 */
	public void setRestoreZurueckButton(String name)
	{
		restorezurueckButton.setText(name);
	}
	
	
	/**
	 * Setzt Messagebox falls kein Name für Backupdatei gewählt wurde
	 * um Übersetzer zu bedienen
	 * @param msgSetBackupName
	 */
	public void setmsgSetBackupName(String msgSetBackupName)
	{
		this.msgSetBackupName = msgSetBackupName;
	}
	
	/**
	 * Setzt Messagebox falls Backup erstellt wurde
	 * um Übersetzer zu bedienen
	 * @param msgBackupErstellt
	 */
	public void setmsgBackupErstellt(String msgBackupErstellt)
	{
		this.msgBackupErstellt = msgBackupErstellt;
	}
	
	/**
	 * Setzt Messagebox falls keine Auswahl für Restore getroffen wurde
	 * um Übersetzer zu bedienen
	 * @param msgChooseBackupname
	 */
	public void setmsgChooseBackupname(String msgChooseBackupname)
	{
		this.msgChooseBackupname = msgChooseBackupname;
	}
	
	/**
	 * Setzt Messagebox, ob vorhandene Dateien überschrieben werden sollen
	 * um Übersetzer zu bedienen
	 * @param msgOverwriteFiles
	 */
	public void setmsgOverwriteFiles(String msgOverwriteFiles)
	{
		this.msgOverwriteFiles = msgOverwriteFiles;
	}
	/**
	 * Getter für msgOverwriteFiles
	 * 
	 * @return msgOverwriteFiles
	 */
	public String getOverwriteFiles()
	{
		return msgOverwriteFiles;
	}
	
	/**
	 * Setzt Messagebox die ausgegeben wird, sobald der Restore abgeschlossen wurde
	 * um Übersetzer zu bedienen
	 * @param msgRestoreFinish
	 */
	public void setmsgRestoreFinish(String msgRestoreFinish)
	{
		this.msgRestoreFinish = msgRestoreFinish;
	}
	
	//messages Unzip
	public void setMessageBox1Unzip(String messageBox1Unzip)
	{
		this.messageBox1Unzip = messageBox1Unzip;
	}
	
	public void setMessageBox1TitelUnzip(String messageBox1TitelUnzip)
	{
		this.messageBox1TitelUnzip = messageBox1TitelUnzip;
	}
	
	public void setMessageBox2Unzip(String messageBox2Unzip)
	{
		this.messageBox2Unzip = messageBox2Unzip;
	}
	
	public void setMessageBox2TitelUnzip(String messageBox2TitelUnzip)
	{
		this.messageBox2TitelUnzip = messageBox2TitelUnzip;
	}
	
	public void setMessageBox3Unzip(String messageBox3Unzip)
	{
		this.messageBox3Unzip = messageBox3Unzip;
	}
	
	public void setMessageBox3TitelUnzip(String messageBox3TitelUnzip)
	{
		this.messageBox3TitelUnzip = messageBox3TitelUnzip;
	}
	
	
	/**
	 * Setzt Titel für Titlebar
	 * @param dialogTitel
	 */
	public void setdialogTitel(String dialogTitel)
	{
		this.dialogTitel = dialogTitel;
	}
	
	
	/**
	 * Setzt Text für Optiondialog (Ja/Nein)
	 * @param msgQuestionAzaProperties
	 */
	public void setMsgQuestionAzaProperties(String msgQuestionAzaProperties)
	{
		this.msgQuestionAzaProperties = msgQuestionAzaProperties;
	}
	
	/**
	 * setzt Text für ungültigen User
	 * @param msgInvalidUser
	 */
	public void setMsgInvalidUser(String msgInvalidUser)
	{
		this.msgInvalidUser = msgInvalidUser;
	}
	
	/**
	 * Getter für Meldung bei ungültigem User
	 * @return msgInvalidUser
	 */
	public String getmsgInvalidUser()
	{
		return msgInvalidUser;
	}
	
	/**
	 * getter für dieses message
	 * @return msgRestoreFinish
	 */
	public String getmsgRestoreFinish()
	{
		return msgRestoreFinish;
	}
	
	//get all messages
	/**
	 * getter für dieses message
	 * @return messageBox1Unzip
	 */
	public String getMessageBox1Unzip()
	{
		return messageBox1Unzip;
	}
	
	/**
	 * getter für dieses message
	 * @return messageBox1TitelUnzip
	 */
	public String getMessageBox1TitelUnzip()
	{
		return messageBox1TitelUnzip;
	}
	
	/**
	 * getter für dieses message
	 * @return messageBox2Unzip
	 */
	public String getMessageBox2Unzip()
	{
		return messageBox2Unzip;
	}
	
	/**
	 * getter für dieses message
	 * @return messageBox2TitelUnzip
	 */
	public String getMessageBox2TitelUnzip()
	{
		return messageBox2TitelUnzip;
	}
	
	/**
	 * getter für dieses message
	 * @return messageBox3Unzip
	 */
	public String getMessageBox3Unzip()
	{
		return messageBox3Unzip;
	}
	
	/**
	 * getter für dieses message
	 * @return messageBox3TitelUnzip
	 */
	public String getMessageBox3TitelUnzip()
	{
		return messageBox3TitelUnzip;
	}
	
	/**
	 * getter für dieses message
	 * @return msgQuestionAzaProperties
	 */
	public String getMsgQuestionAzaProperties()
	{
		return msgQuestionAzaProperties;
	}
	
	/**
	 * zeigt anschließend das Backupdialog an
	 */
	public void showDialog()
	{
		// The title is applied only here, so setdialogTitel must be called before showDialog to
		// take effect.
		this.setTitle(dialogTitel);
		this.setVisible(true);	
	}
	
	
	/**
	 * Setzt Buttons im Backupdialog je nach Bedarf auf enabled/disabled
	 * @param b
	 */
	public void setButtonsEnabled(boolean b)
	{
		restoreButton.setEnabled(b);
		backupButton.setEnabled(b);
		startbackupButton.setEnabled(b);
		startrestoreButton.setEnabled(b);
		backupzurueckButton.setEnabled(b);
		restorezurueckButton.setEnabled(b);
		openOpenDialog.setEnabled(b);
		openSaveDialog.setEnabled(b);
		
	}
	
  	/**
	 * ActionListener für das Backupdialog
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		
		// All buttons share this one listener. Each branch checks the event source, so exactly one
		// branch runs per click.
		if(e.getSource() == abbrechenButton) 
		{
			this.dispose();
		}
		
		if(e.getSource() == backupButton)
		{
			((CardLayout)statusPanel.getLayout()).show(statusPanel, "status2");
			// While the backup card is shown, Restore is disabled so the user cannot switch to the
			// other flow. The Back button enables it again.
			restoreButton.setEnabled(false);
		}
		
		if(e.getSource() == restoreButton) 
		{
			((CardLayout)statusPanel.getLayout()).show(statusPanel, "status3");
			// While the restore card is shown, Backup is disabled in the same way, until the Back
			// button is used.
			backupButton.setEnabled(false);
		}
		
		if(e.getSource() == startbackupButton) 
		{
			// backupname is not editable by the user, so it is empty until a folder has been
			// chosen with the "..." button.
			if(backupname.getText().length() == 0)
			{
				
				if( msgSetBackupName != null && !msgSetBackupName.trim().equals(""))
				{
					JOptionPane.showMessageDialog(null, msgSetBackupName, getinfo(), JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
				JOptionPane.showMessageDialog(null, "Bitte zuerst Speicherort f\u00c3\u00bcr Backupdatei festlegen",
											  "Info", JOptionPane.INFORMATION_MESSAGE);
				}
			}
			else {
				// The progress bar is switched to indeterminate here on the event thread. The
				// worker thread makes it visible later. The buttons are disabled here already, so a
				// second click cannot start a second backup.
				showProgBarBackup();
				setButtonsEnabled(false);
				startTheBackup();
			
					}
		}
		
		if(e.getSource() == backupzurueckButton) 
		{
		 	// Clearing the field forces a new folder choice, which also gives a fresh timestamp in
		 	// the file name.
		 	backupname.setText("");
			((CardLayout)statusPanel.getLayout()).show(statusPanel, "status1");
			restoreButton.setEnabled(true);
		}

		if(e.getSource() == startrestoreButton) 
		{
			// restorename is read-only, so it is filled only through the open dialog.
			if(restorename.getText().length() == 0)
			{
				if(msgChooseBackupname != null && !msgChooseBackupname.trim().equals(""))
				{
					JOptionPane.showMessageDialog(null, msgChooseBackupname, getinfo(), JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
				JOptionPane.showMessageDialog(null, "Bitte zuerst Backupdatei ausw\u00c3\u00a4hlen",
											  "Info", JOptionPane.INFORMATION_MESSAGE);
				}
			}
			else {
				
				showprogbarRestore();
				startTheRestore();
				
			}
		}
		
		if(e.getSource() == restorezurueckButton) 
		{
			restorename.setText("");
			((CardLayout)statusPanel.getLayout()).show(statusPanel, "status1");
			backupButton.setEnabled(true);
		}
		
		if(e.getSource() == openSaveDialog) 
		{
			// A timestamp is built from the current time, for example 14-05-09_03.02.2024. Hyphens
			// are used because colons are not allowed in Windows file names.
			String timestamp = new SimpleDateFormat("HH-mm-ss_dd.MM.yyyy").format(new Date());
			 // The name starts with the file separator because it is appended directly to the
			 // chosen folder path. For example, C:\b becomes C:\b\Backup_aza100_14-05-09_03.02.2024_Ver.
			 // 1.2.zip.
			 String zipname = System.getProperty("file.separator") + "Backup_" + schema + "_" + timestamp + "_" + "Ver. " + prog_Version + ".zip";  
			
			if(choosenPath != null && choosenPath.getFileChooserPath().trim() != "")
			{
				fc = new JFileChooser(choosenPath.getFileChooserPath());
			}else 
			{
			fc = new JFileChooser(fileChooserPath);
			}
			
			// Only a folder is chosen here; the file name is always the generated one above.
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		    int returnVal = fc.showSaveDialog(this);
		    if (returnVal == JFileChooser.APPROVE_OPTION) 
		    {
			    filename = fc.getSelectedFile().toString();
			    backupname.setText(filename + zipname);
			    // When a shared path holder is set, the chosen folder is stored there so other
			    // dialogs can start in the same place. Otherwise it is kept only in this dialog.
			    if(choosenPath != null)
			    {
			    	choosenPath.setFileChooserPath(filename);
			    }
			    else if (fileChooserPath != null)
			    {
			    	fileChooserPath = filename;
			    }
			 }	
		}
		
		if(e.getSource() == openOpenDialog) 
		{
			
			if(choosenPath != null && choosenPath.getFileChooserPath().trim() != "")
			{
				fc = new JFileChooser(choosenPath.getFileChooserPath());
			}else if (fileChooserPath != null)
			{
			fc = new JFileChooser(fileChooserPath);
			}
			else {
				fc = new JFileChooser();
			}
			
			
			// The "All files" choice is removed, so only folders and .zip files can be picked. The
			// extension check ignores case.
			fc.setAcceptAllFileFilterUsed(false);
			// Folders stay selectable so the user can browse into them. A folder can also be
			// approved and ends up in restorename.
			fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);		
			fc.setFileFilter(new FileFilter() 
		    {
		      public boolean accept(File file) {
		        if (file.isDirectory()) {
		          return true;
		        }
		        return file.getName().toLowerCase().endsWith(".zip");
		      }
		      public String getDescription() {
		        return "Zip-Files";
		      }
		    });
		    fc.setMultiSelectionEnabled(false);
		    int returnVal = fc.showOpenDialog(this);
		    if (returnVal == JFileChooser.APPROVE_OPTION) 
		    {
			    filename = fc.getSelectedFile().toString();
			    restorename.setText(filename);
			    if(choosenPath != null)
			    {
			    	choosenPath.setFileChooserPath(filename);
			    }
			    else if (fileChooserPath != null)
			    {
			    	fileChooserPath = filename;
			    }
			}	
		}
	}
	
	
	/**
	 * Startet Backup Thread
	 * 
	 */
	public void startTheBackup()
	{	
			// The whole backup runs on a new thread so the dialog stays responsive during the dump
			// and zip steps. The Swing components are still changed from this thread.
			Runnable rbackup = new Runnable() 
			{
			public void run () 
			{
	
				try {
					// This short pause gives the event thread a moment to apply the indeterminate
					// progress bar set just before this thread started. An interrupt is ignored
					// and the backup continues.
					Thread.sleep(10);
				} catch (InterruptedException e1) {}
				
				GetSQLServerVersion sqlServerVersion = new GetSQLServerVersion(Pfade.sqlServerPfad);
				try {
					
					//Erzeuge Infofile
					new CreateInfoFile(prog_Version, schema, sqlServerVersion.getSQLVersion());   //version vom Progam (abhängig von azaversion)
				} 
				catch (IOException e) 
				{
					ExceptionLogging.getInstance().loggExceptions("GuiBackupDialog startTheBackup", e);
				}
				
				setButtonsEnabled(false);
					
				progBarBackup.setVisible(true);
								
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				//erzeuge Backup
				DBBackup backupObj = new DBBackup();
				// The dump uses user, pass and schema as they are at this moment. The setters can
				// change them after construction, so a later setter call affects the next backup.
				backupObj.startBackupWithProcessBuilder(Pfade.sqlServerPfad, user, pass , Pfade.backupPfad, schema);
			
				//make zipFile, delete backupVerzeichniss
				ZipDir zipObj = new ZipDir();
				try 
				{
					// The zip is written to the full path shown in backupname, which is the chosen
					// folder plus the generated file name. The entries are stored without compression.
					zipObj.createZipFile(Pfade.backupVerzeichniss, backupname.getText(), Deflater.NO_COMPRESSION , schema);
				} catch (IOException e) 
				{
					ExceptionLogging.getInstance().loggExceptions("GuiBackupDialog startTheBackup", e);
				}
				new DeleteBackupFile(Pfade.backupVerzeichniss);
			    
				// This flag decides between the success message and the error branch, which deletes the zip.
				boolean dumpOK = zipObj.getsqlDump();
			   
				if (dumpOK)
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					
					setButtonsEnabled(true);
					progBarBackup.setVisible(false);
					if(msgBackupErstellt != null && !msgBackupErstellt.trim().equals(""))
					{
						JOptionPane.showMessageDialog(null, msgBackupErstellt, getinfo(), JOptionPane.INFORMATION_MESSAGE);	
						
					}else {
					JOptionPane.showMessageDialog(null, "Backup wurde erstellt", "Info", JOptionPane.INFORMATION_MESSAGE);
					((CardLayout)statusPanel.getLayout()).show(statusPanel, "status1");
					}
	
				}
				else
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					
					setButtonsEnabled(true);
					progBarBackup.setVisible(false);
					if(messageBoxSQLDUMP != null && !messageBoxSQLDUMP.trim().equals(""))
					{
						JOptionPane.showMessageDialog(null, messageBoxSQLDUMP, getinfo(), JOptionPane.ERROR_MESSAGE);
					}else 
					{
					JOptionPane.showMessageDialog(null, "Fehler beim Backup erstellen - Bitte Benutzername und Passwort \u00c3\u00bcberpr\u00c3\u00bcfen", "Fehler", JOptionPane.ERROR_MESSAGE);
					}
					//delete existing backupdatei . zip
					File backupToDelete = new File(backupname.getText());
					// On a failed dump the partly written zip at the chosen path is removed, so no
					// unusable backup is left behind. The return value of delete is not checked.
					backupToDelete.delete();
				}
				
				if (backupActionListener != null) 
				{
					// Runs on the backup worker thread, after both the success and the failure
					// paths. A listener must not assume it is called on the Swing event thread.
					// BACKUP_FINISHED_EVENT marks a backup; the restore uses RESTORE_FINISHED_EVENT,
					// so one listener can tell the two apart.
					backupActionListener.backupActionPerformed(new BackupAction(this, BackupAction.BACKUP_FINISHED_EVENT));
				}
			}
			};
			Thread backupThread = new Thread(rbackup);
			backupThread.start(); 
		}
	
	
	
	
	/**
	 * Startet Restore Thread
	 * 
	 */
	public void startTheRestore()
	{
		// The restore runs on its own thread so the confirmation dialogs and the long restore
		// steps do not block the event thread.
		Runnable rrestore = new Runnable() 
		{
	
			public void run() 
			{
				try 
				{
					// This short pause lets the event thread show the indeterminate restore
					// progress bar before the first modal question appears.
					Thread.sleep(10);
				} catch (InterruptedException e1) {}
			
				//Messagebox wenn vorhandene Dateien überschrieben werden sollen
				int answer = 0;
				
				String messageOverwriteFiles = "Achtung ! Alle relevanten Daten im FAST-Verzeichniss werden gel\u00c3\u00b6scht";
				String messageTitel = "Achtung";
				
				// The translated text is used only when it is non-blank. In that case the title
				// comes from attention, which can still be null if setattention was never called.
				if(msgOverwriteFiles != null && !msgOverwriteFiles.trim().equals(""))
				{
					messageOverwriteFiles = msgOverwriteFiles;
					messageTitel = attention;
				
				}
				
				answer = JOptionPane.showOptionDialog(null, messageOverwriteFiles, messageTitel, JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, null, null);
														

				// Any answer other than Yes, including closing the dialog, skips the whole
				// restore. Control then falls through to the listener notification.
				if (answer == JOptionPane.YES_OPTION) 
				{
								
					UnzipFolder entzipObj = new UnzipFolder(messageBox1Unzip, messageBox1TitelUnzip, messageBox2Unzip, messageBox2TitelUnzip,
															messageBox3Unzip, messageBox3TitelUnzip);
					entzipObj.setSchema(schema);	
					
					
					answer = 0;
					String messageProperties = "M\u00c3\u00b6chten Sie die Properties Datei \u00c3\u00bcberschreiben";
					String titel = "Achtung";
					
					if(msgQuestionAzaProperties != null && !msgQuestionAzaProperties.trim().equals(""))
					{
						messageProperties = msgQuestionAzaProperties;
						titel = attention;
					}
					
					answer  = 	JOptionPane.showOptionDialog(null, messageProperties, titel, JOptionPane.YES_NO_OPTION,
																JOptionPane.QUESTION_MESSAGE, null, null, null);
								
					// Yes tells UnzipFolder to delete and replace the properties file. Any other
					// answer keeps the existing one.
					if(answer == JOptionPane.YES_OPTION) 
					{
						entzipObj.setDeleteProperties(true);
					}
					else
					{
						entzipObj.setDeleteProperties(false);
					}
								
					setButtonsEnabled(false);
								
					progBarRestore.setVisible(true);
					
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					

					
					// The archive is checked and unpacked relative to the user's home directory.
					// The program version and schema are passed so UnzipFolder can compare them
					// with the archive; zipOK holds the result.
					entzipObj.checkzipfile(restorename.getText(), System.getProperty("user.home"), prog_Version, schema);
			     
				  if(entzipObj.zipOK)  
				  {
					  
					//  create database
					  validUser = true;
					  try
					  {
					  new CreateDatabase(schema, user, pass) ;
					  }
					  catch (SQLException e)
				      {
						  // Any failure clears validUser, and that sends the code to the error
						  // branch below. Each restore starts again with validUser true.
						  validUser = false;
						  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						  progBarRestore.setIndeterminate(false);
						  progBarRestore.setVisible(false);
						  ExceptionLogging.getInstance().loggExceptions("GuiBackupDialog startTheBackup", e);
						
					  }
					  catch (ClassNotFoundException e)
					  {
						  validUser = false;
						  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						  progBarRestore.setIndeterminate(false);
						  progBarRestore.setVisible(false);	
						  ExceptionLogging.getInstance().loggExceptions("GuiBackupDialog startTheBackup", e);
						  
					  }
					  catch (IOException e)
					  {
						  validUser = false;
						  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						  progBarRestore.setIndeterminate(false);
						  progBarRestore.setVisible(false);
						  ExceptionLogging.getInstance().loggExceptions("GuiBackupDialog startTheBackup", e);
						
					  }
						  
						   // This branch is taken unless database creation failed.
						   if(validUser)
					  
							{
							   
							  // The restore reads a fixed file named Backup.sql from the temporary
							  // backup folder. The unzip step above must have placed it there.
							  String destination = Pfade.backupVerzeichniss + "Backup.sql";
							  
							  //Restore
							  DBBackup restoreObj = new DBBackup();
							  restoreObj.startRestoreWithProcessBuilder(Pfade.sqlServerPfad, user, pass , destination, schema);
										  
							  ReadDirectory readObj = new ReadDirectory();
							  File file = new File(System.getProperty("user.home") + System.getProperty("file.separator") + ("FastGmbh"));
					   
							  try 
							  {
								  readObj.listDir(file);
							  }catch (IOException e) 
							  {
								  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								  progBarRestore.setIndeterminate(false);
								  progBarRestore.setVisible(false);		 
								  ExceptionLogging.getInstance().loggExceptions("GuiBackupDialog startTheBackup", e);
							
							  }
							 
							  // The unpacked temporary files are removed once the restore and the
							  // directory listing are done.
							  new DeleteBackupFile(Pfade.backupVerzeichniss);
							  
							  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							  
							  
							  progBarRestore.setIndeterminate(false);
							  progBarRestore.setVisible(false);
							  
							  if(msgRestoreFinish != null && !msgRestoreFinish.trim().equals(""))
								{
								JOptionPane.showMessageDialog(null, msgRestoreFinish, getinfo(), JOptionPane.INFORMATION_MESSAGE);
								
								}
							  else {
								  
							  JOptionPane.showMessageDialog(null, "Restore beendet", "Info", JOptionPane.INFORMATION_MESSAGE);
							  ((CardLayout)statusPanel.getLayout()).show(statusPanel, "status1");
							  }
							  
							  setButtonsEnabled(true);
							  
							}
							else
							{
								//Messagebox
								if(msgInvalidUser != null && !msgInvalidUser.trim().equals(""))
								{
									setButtonsEnabled(true);
									new DeleteBackupFile(Pfade.backupVerzeichniss);
									JOptionPane.showMessageDialog(null, msgInvalidUser, getinfo(), JOptionPane.ERROR_MESSAGE);
									
								}
								else
								{
									
									setButtonsEnabled(true);
									
									setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
									  progBarRestore.setIndeterminate(false);
									  progBarRestore.setVisible(false); 
									  new DeleteBackupFile(Pfade.backupVerzeichniss);
									  
									  JOptionPane.showMessageDialog(null, "Fehler ! Bitte Benutzername und Passwort \u00c3\u00bcberpr\u00c3\u00bcfen",
														  "Fehler", JOptionPane.ERROR_MESSAGE);
								}
							}
				  }
				  else
				  {
					 
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					setButtonsEnabled(true);
					progBarRestore.setIndeterminate(false);
					progBarRestore.setVisible(false);
					((CardLayout)statusPanel.getLayout()).show(statusPanel, "status1");
				
				  }
				}
				if (backupActionListener != null) 
				{
					// Runs after every path of the restore, including a "No" answer to the
					// overwrite question and a failed zip check. Listeners are called on the
					// restore worker thread, not the event thread.
					backupActionListener.backupActionPerformed(new BackupAction(this, BackupAction.RESTORE_FINISHED_EVENT));
				}
			}
				
			
		};
		
		Thread restoreThread = new Thread(rrestore);
		restoreThread.start();
	}

	
	/**
	 * Aktiviert ProgBarRestore
	 */
	private void showprogbarRestore() 
	{
		progBarRestore.setIndeterminate(true);
	}
	
	/**
	 * Aktiviert ProgBarBackup
	 */
	private void showProgBarBackup() {
		progBarBackup.setIndeterminate(true);
		
	}

	public BackupActionListener getBackupActionListener() {
		return backupActionListener;
	}

	public void setBackupActionListener(BackupActionListener backupActionListener) {
		this.backupActionListener = backupActionListener;
	}
	
	private void jbInit() throws Exception 
	{
        try 
        { 
            // If the system look and feel cannot be set, the default one is used and the dialog is
            // still built.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        
// -------------- GUI Elemente ------------------------------------------------------------------------------------------

        setLayout(new  BorderLayout());
			        
    	menuPanel = new JPanel();
    	menuPanel.setLayout(new BorderLayout());
        menuPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        
     	statusPanel = new JPanel();
     	statusPanel.setLayout(new CardLayout());
     	statusPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        
     	status1Panel = new JPanel();
   	    status1Panel.setLayout(new BorderLayout());
   	    
   	    status2Panel = new JPanel();
   	    status2Panel.setLayout(new BorderLayout());
   	    
   	    status3Panel = new JPanel();
   	    status3Panel.setLayout(new BorderLayout());
     			        
        buttonsPanel = new JPanel();
                
        backupButton = new JButton();
        // A new JButton has an empty, non-null text, so this check always passes and the default
        // label is always set. The setters can replace it later.
        if(backupButton.getText() != null)
        {
        backupButton.setText("Backup");
        }
        restoreButton = new JButton();
        
        if(restoreButton.getText() != null)
        {
        restoreButton.setText("Restore");
        }
        
        
        buttonsPanel.setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.gridheight = 1;
        // REMAINDER ends the row after each button, so Backup and Restore are stacked vertically.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        buttonsPanel.add(backupButton, gbc);       
        
        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        buttonsPanel.add(restoreButton, gbc);     
        
       
	        
        ClassLoader cl = getClass().getClassLoader();
	    // The logo is loaded from the classpath. If the resource is missing, getResource returns
	    // null and the ImageIcon constructor throws. jbInit fails, and the constructor only logs
	    // the error.
	    iconFastLogo = new ImageIcon(cl.getResource("Images/FastLogo.gif"));
	    logoLabel = new JLabel(iconFastLogo);
	        
	    menuPanel.add(logoLabel,BorderLayout.NORTH);    
	    menuPanel.add(buttonsPanel,BorderLayout.CENTER);          
	        
	    infoLabel = new JLabel();
	    if(infoLabel.getText() != null)
        {
	    infoLabel.setText("\n  Bitte w\u00c3\u00a4hlen Sie in der linken Navigationsleiste aus");
        }
	        
	    abbrechenButton = new JButton();
	    
	    if(abbrechenButton.getText() != null)
        {
	    abbrechenButton.setText("Abbrechen");
        }
	    
	  //JProgressBar Restore 
	    progBarRestore = new JProgressBar();
	    progBarPanelRestore = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    progBarPanelRestore.add(progBarRestore);
	    // The progress bars start hidden and are shown only by the worker threads while a backup
	    // or restore is running.
	    progBarRestore.setVisible(false);
	    
	  //JProgressBarBackup
		progBarBackup = new JProgressBar();
		progBarPanelBackup = new JPanel(new FlowLayout(FlowLayout.CENTER));
		progBarPanelBackup.add(progBarBackup);
		progBarBackup.setVisible(false);
	   

	    JPanel beschreibung = new JPanel(new GridBagLayout());
	    JPanel footer = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	        
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.insets = new Insets(0, 5, 22, 1);
        beschreibung.add(infoLabel, gbc1);
        
        footer.add(abbrechenButton);
	        
        status1Panel.add(beschreibung, BorderLayout.WEST);
        status1Panel.add(footer,BorderLayout.SOUTH);
      
        
//------Layout der  Backupauswahl-----------------------------------------------------------------------------------------------------------------
	    
        startbackupButton = new JButton();
        if(startbackupButton.getText() != null)
        {
        startbackupButton.setText("Start Backup");
        }
        
        backupzurueckButton = new JButton();
        
        if(backupzurueckButton.getText() != null)
        {
        backupzurueckButton.setText("Zur\u00c3\u00bcck");
        }
        
        
        backupBeschreibung = new JPanel(new GridBagLayout());
	    footer2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	   
	    backuptext = new JLabel();
	    if(backuptext.getText() != null)
        {
	    backuptext.setText("\n  Bitte w\u00c3\u00bchlen Sie mithilfe der Schaltfl\u00c3\u00a4che den Speicherort\n  der Backupdatei");
        }
	    
	    backupname = new JTextField(30);
	    openSaveDialog = new JButton("...");
	    // The path fields are read-only, so their content always comes from the file choosers.
	    backupname.setEditable(false);
        
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.insets = new Insets(50, 0, 10, 5);
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.gridwidth = 1;
        gbc2.gridheight = 2;
        backupBeschreibung.add(backuptext, gbc2);
	    
        gbc2.fill = GridBagConstraints.BOTH;
        // The large bottom inset of 140 pushes the path row towards the top of the card, leaving
        // room for the progress bar panel below it.
        gbc2.insets = new Insets(5, 5, 140, 5);
        gbc2.gridx = 0;
        gbc2.gridy = 2;                    
        gbc2.gridwidth = 3;          
        gbc2.gridheight = 1;
        gbc2.weightx = 0.90d;
        gbc2.weighty = 0.00d; 
        backupBeschreibung.add(backupname, gbc2);
        
        gbc2.insets = new Insets(5, 5, 140, 5);
        gbc2.gridx = 3;
        gbc2.gridy = 2;
        gbc2.gridwidth = 1;
        gbc2.gridheight = 1;
        gbc2.weightx = 0.10d;
        gbc2.weighty = 0.00d; 
        backupBeschreibung.add(openSaveDialog, gbc2);
        
        footer2.add(startbackupButton);
        footer2.add(backupzurueckButton);
       
	    status2Panel.add(backupBeschreibung,BorderLayout.NORTH);
	    status2Panel.add(progBarPanelBackup,BorderLayout.CENTER);
	    status2Panel.add(footer2,BorderLayout.SOUTH);
	    
//----- Layout der Restoreauswahl -----------------------------------------------------------------------------------------------------------------
	        
        startrestoreButton = new JButton();
        if(startrestoreButton.getText() != null)
        {
        startrestoreButton.setText("Start Restore");
        }
        
        restorezurueckButton = new JButton();
        
        if(restorezurueckButton.getText() != null)
        {
        restorezurueckButton.setText("Zur\u00c3\u00bcck");
        }
        
	    restoreBeschreibung = new JPanel(new GridBagLayout());
	    footer3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	        
	    restoretext = new JLabel();
	    if(restoretext.getText() != null)
        {
	    restoretext.setText("\n  Bitte w\u00c3\u00a4hlen Sie mithilfe der Schaltfl\u00c3\u00a4che die Backupdatei aus");
        }
	    
	    restorename = new JTextField(30);
	    openOpenDialog = new JButton("...");
	    restorename.setEditable(false);
	        
	    GridBagConstraints gbc3 = new GridBagConstraints();
	    gbc3.insets = new Insets(50, 0, 10, 5);
	    gbc3.gridx = 0;
	    gbc3.gridy = 0;
	    gbc3.gridwidth = 1;
	    gbc3.gridheight = 2;
	    restoreBeschreibung.add(restoretext, gbc3);
		        
	    gbc3.fill = GridBagConstraints.BOTH;
	    gbc3.insets = new Insets(5, 5, 140, 5);
	    gbc3.gridx = 0;
	    gbc3.gridy = 2;                    
	    gbc3.gridwidth = 3;          
	    gbc3.gridheight = 1;
	    gbc3.weightx = 0.90d;
	    gbc3.weighty = 0.00d; 
	    restoreBeschreibung.add(restorename, gbc3);
		        
		        
	    gbc3.insets = new Insets(5, 5, 140, 5);
	    gbc3.gridx = 3;
	    gbc3.gridy = 2;
	    gbc3.gridwidth = 1;
	    gbc3.gridheight = 1;
	    gbc3.weightx = 0.10d;
	    gbc3.weighty = 0.00d; 
	    restoreBeschreibung.add(openOpenDialog, gbc3);
	        
	    footer3.add(startrestoreButton);
	    footer3.add(restorezurueckButton);
	        
		status3Panel.add(restoreBeschreibung,BorderLayout.NORTH);
		status3Panel.add(progBarPanelRestore,BorderLayout.CENTER);
		status3Panel.add(footer3,BorderLayout.SOUTH);
	        
	        
//       Einfügen der Grid-Layouts in Hauptpanel		        
	    statusPanel.add(status1Panel, "status1");
	    statusPanel.add(status2Panel, "status2");
	    statusPanel.add(status3Panel, "status3");
//-----Action Listener---------------------------------------------------------------------------------
	        
	    abbrechenButton.addActionListener(this);
	    backupzurueckButton.addActionListener(this);
	    restorezurueckButton.addActionListener(this);
	    backupButton.addActionListener(this);
	    restoreButton.addActionListener(this);
	    startbackupButton.addActionListener(this);
	    startrestoreButton.addActionListener(this);
	    openSaveDialog.addActionListener(this);
	    openOpenDialog.addActionListener(this);
	        
//--- ENDE ---------------------------------------------------------------------------------------------
	        
	    getContentPane().add(menuPanel, BorderLayout.WEST);	        
	    getContentPane().add(statusPanel, BorderLayout.CENTER);
	    
	    this.setResizable(true);
	    // Closing the window disposes the dialog just like the Cancel button does. A running
	    // worker thread is not stopped by this.
	    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	    
	    // SIZEX and SIZEY must match the values used in the centring on the next line, or the
	    // dialog will sit off centre.
	    this.setSize(SIZEX, SIZEY);
	    // Centres the dialog on the primary screen. With a 1920x1080 screen this gives 960-315 =
	    // 645 and 540-200 = 340 as the top-left corner.
	    this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - (SIZEX/2), Toolkit.getDefaultToolkit().getScreenSize().height / 2 - (SIZEY/2));
	    backupButton.setToolTipText("Backup durchf\u00c3\u00bchren");
	    restoreButton.setToolTipText("Restore durchf\u00c3\u00bchren");
	    abbrechenButton.setToolTipText("Beenden");
	    openOpenDialog.setToolTipText("Backupdatei ausw\u00c3\u00a4hlen");
	    openSaveDialog.setToolTipText("Speicherort ausw\u00c3\u00a4hlen");
	    
	}
	
}
