/*
 * Runs a real mysqldump backup and a restore of one schema through DBBackup, with the client
 * programs in /usr/bin.
 */
package Model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;


public class DBBackupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startRestoreSpieltDenDumpVonStartBackupZurueck() throws Exception
	{
		DatenbankHilfe.schema("aza100", "Meier", "Schulze");
		File dump = new File(tmp.getRoot(), "dump.sql");
		DBBackup dbBackup = new DBBackup();

		dbBackup.startBackup("/usr/bin", "root", "root", dump.getPath(), "aza100");
		// The table is dropped so that only a restore from the dump can bring the rows back.
		DatenbankHilfe.sql("DROP TABLE aza100.kunde");
		dbBackup.startRestore("/usr/bin", "root", "root", dump.getPath(), "aza100");

		assertEquals(List.of("Meier", "Schulze"), DatenbankHilfe.kunden("aza100"));
	}
}
