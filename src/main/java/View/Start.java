package View;

import Model.Pfade;

import interfaces.ChangeFilePathInterface;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;

import javax.swing.UIManager;

public class Start implements ChangeFilePathInterface{
	
	
	
	public static void main(String[] args) throws SQLException, ClassNotFoundException, IOException, URISyntaxException {
		
		// es muss in PFADE der Serverpfad und der Backuppfad stehen
		Pfade pf = Pfade.getInstance();
		// The paths must be set on the shared Pfade instance before the dialog is created. They
		// lie in FastGmbh under the user's home directory; the folder of the MySQL client
		// programs comes from the setting mysql.bin, the database login from mysql.user and
		// mysql.password.
		String separator = System.getProperty("file.separator");
		pf.setsqlServerPfad(System.getProperty("mysql.bin", "C:\\Programme\\MySQL\\MySQL Server 5.1\\bin"));
		pf.setbackupPfad(System.getProperty("user.home")+separator+"FastGmbh"+separator+"Backup.sql");
		pf.setbackupVerzeichniss(System.getProperty("user.home")+separator+"FastGmbh"+separator);
		Pfade.dbScriptPfad = new File(Start.class.getResource("/Scripts/CreateDatabase.sql").toURI()).getPath();
		
		
		// The version passed here is fixed separately and can differ from PROGRAMM_VERSION.
		GuiBackupDialog gbd = new GuiBackupDialog("aza100", System.getProperty("mysql.user", "root"), System.getProperty("mysql.password", "root"), "3.0.6.47");
		gbd.setChoosenPath(new Start());
		try{
            // A failed look-and-feel switch is only printed, and the dialog still opens with the
            // default look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch(Exception e){
            e.printStackTrace();
        }

		gbd.showDialog();
		
		
		
	}


	String temppfad = "";
	public void setFileChooserPath(String temppfad) {
		this.temppfad=temppfad;
	}
	@Override
	public String getFileChooserPath() {
		return temppfad;
	}
}
