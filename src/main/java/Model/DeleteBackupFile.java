package Model;

import java.io.File;

/**
 * Deletes the dump Backup.sql that backup and restore leave in the given folder.
 */
public class DeleteBackupFile {

	public DeleteBackupFile(String verzeichniss)
	{
		// Nothing happens when the file is absent, and the result of delete is ignored.
		new File(verzeichniss, "Backup.sql").delete();
	}
}
