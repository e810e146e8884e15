/*
 * Drives the backup card of the started program as a user would, through GuiTestBasis. It checks
 * what lands in the zip for the aza100 mode and the drulo mode, and how the zip is named. It also
 * checks that any failed dump leaves an error message, a finished event and an empty target
 * folder.
 */
package View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.junit.Test;

import static Model.DatenbankHilfe.schema;
import static Model.DatenbankHilfe.sql;

import Model.BackupAction;
import Model.Pfade;

public class BackupTest extends GuiTestBasis {

	@Test
	public void startBackupSchreibtSchemaUndProgrammordnerInsZip() throws Exception
	{
		schema("aza100", "Meier", "Schulze");
		// Of these files, only AZA100.properties and the project file are expected in the zip, so
		// the aza100 backup leaves out Drulo.properties and the older zip.
		schreibe(new File(fastGmbh, "AZA100.properties"), "Currentprojectpath=/home/alt/FastGmbh/p1\n");
		schreibe(new File(fastGmbh, "projekte/p1/projekt.fls"), "Pojectpath=/home/alt/FastGmbh/projekte/p1\n");
		schreibe(new File(fastGmbh, "Drulo.properties"), "x=1\n");
		schreibe(new File(fastGmbh, "alt.zip"), "kein zip");
		GuiBackupDialog dialog = starte();

		// sichere clicks Backup, picks the folder and starts. It then waits for the success
		// message and the finished event, and returns the one zip.
		File zip = sichere(dialog, tmp.newFolder("ziel"));

		assertTrue(zip.getName().startsWith("Backup_aza100_"));
		assertTrue(zip.getName().endsWith("_Ver. " + VERSION + ".zip"));
		try (ZipFile zf = new ZipFile(zip))
		{
			// Every entry lies under FastGmbh/, including the fresh dump and the info file.
			assertEquals(Set.of("FastGmbh/Backup.sql", "FastGmbh/Backupinfo.biz", "FastGmbh/AZA100.properties",
								"FastGmbh/projekte/p1/projekt.fls"), namen(zf));
			String dump = new String(zf.getInputStream(zf.getEntry("FastGmbh/Backup.sql")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(dump.contains("Meier") && dump.contains("Schulze"));
			BufferedReader info = new BufferedReader(new InputStreamReader(zf.getInputStream(zf.getEntry("FastGmbh/Backupinfo.biz"))));
			// The first line of Backupinfo.biz carries the version that the dialog was given.
			assertEquals("aza100-Version: " + VERSION, info.readLine());
		}
		// The dump is written into the program folder only while it is being zipped, and is
		// removed afterwards.
		assertFalse(new File(fastGmbh, "Backup.sql").exists());

		// ohne Speicherort startet kein Backup
		klicke(dialog, "Backup");
		// Leaving the card and reopening it, with no folder chosen, must make Start Backup show a
		// prompt instead of starting.
		klicke(dialog, "Zur\u00c3\u00bcck");
		klicke(dialog, "Backup");
		// The click is queued without waiting, because it opens a modal message that would block
		// the event thread.
		klickeSpaeter(dialog, "Start Backup");
		assertTrue(ok().startsWith("Bitte zuerst Speicherort"));
		Thread.sleep(1000);
		// After a second, still no event has been queued, so no backup run took place.
		assertTrue(ereignisse.isEmpty());
	}

	@Test
	public void druloSichertNurDruloDateienUndEinFehlgeschlagenerDumpLoeschtDasZip() throws Exception
	{
		schema("drulo", "Drulo-Kunde");
		schreibe(new File(fastGmbh, "Drulo.properties"), "x=1\n");
		schreibe(new File(fastGmbh, "drulo/liste.txt"), "eins");
		schreibe(new File(fastGmbh, "AZA100.properties"), "x=2\n");
		schreibe(new File(fastGmbh, "projekte/projekt.fls"), "x=3\n");
		schreibe(new File(fastGmbh, "drulo/mysql-export.txt"), "vier");
		schreibe(new File(fastGmbh, "mysql/my.ini"), "x=5\n");
		schreibe(new File(fastGmbh, "biz/kunden.txt"), "sechs");
		starte();
		// The program is started first, and then a second dialog in the drulo mode is built and
		// shown beside it with its own listener.
		GuiBackupDialog drulo = new GuiBackupDialog(GuiBackupDialog.DRULO_BACKUP, "root", "root", VERSION);
		drulo.setBackupActionListener(ereignisse::add);
		drulo.showDialog();

		File zip = sichere(drulo, tmp.newFolder("drulo-ziel"));
		try (ZipFile zf = new ZipFile(zip))
		{
			// Drulo mode takes the drulo, mysql and biz folders and Drulo.properties, but not
			// AZA100.properties or the projekte folder.
			assertEquals(Set.of("FastGmbh/Backup.sql", "FastGmbh/Backupinfo.biz", "FastGmbh/Drulo.properties",
								"FastGmbh/drulo/liste.txt", "FastGmbh/drulo/mysql-export.txt", "FastGmbh/mysql/my.ini",
								"FastGmbh/biz/kunden.txt"), namen(zf));
		}

		// bricht mysqldump ab oder fehlt das Client-Programm, gibt es eine Fehlermeldung und kein Zip
		sql("DROP DATABASE drulo");
		// With the schema gone, mysqldump fails.
		sichereMitFehler(drulo, tmp.newFolder("ohne-schema"));
		// A client folder that does not exist makes the program itself unreachable.
		Pfade.getInstance().setsqlServerPfad(new File(tmp.getRoot(), "fehlt").getPath());
		sichereMitFehler(drulo, tmp.newFolder("fehler-ziel"));
	}

	@Test
	public void einUnbekannterBenutzerAusDenEinstellungenGibtEinenFehlerUndKeinZip() throws Exception
	{
		// The unknown user comes from the mysql.user system property, and the server refuses it.
		System.setProperty("mysql.user", "niemand");

		sichereMitFehler(starte(), tmp.newFolder("ziel"));
	}

	@Test
	public void eineWarnungVonMysqldumpKommtNichtInDenDump() throws Exception
	{
		schema("aza100", "Meier");
		File bin = tmp.newFolder("bin");
		File mysqldump = new File(bin, "mysqldump");
		schreibe(mysqldump, "#!/bin/sh\necho 'mysqldump: [Warning] Using a password on the command line interface can be insecure.' >&2\n"
				+ "exec /usr/bin/mysqldump \"$@\"\n");
		mysqldump.setExecutable(true);
		// mysql.bin points the program at the folder holding the script.
		System.setProperty("mysql.bin", bin.getPath());

		File zip = sichere(starte(), tmp.newFolder("ziel"));

		try (ZipFile zf = new ZipFile(zip))
		{
			String dump = new String(zf.getInputStream(zf.getEntry("FastGmbh/Backup.sql")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(dump.contains("Meier"));
			assertFalse(dump.contains("Warning"));
		}
	}

	/**
	 * A failure still sends BACKUP_FINISHED_EVENT but must leave no file at all in the target
	 * folder.
	 */
	private void sichereMitFehler(GuiBackupDialog dialog, File ziel) throws Exception
	{
		klicke(dialog, "Backup");
		waehle(dialog, ziel);
		klickeSpaeter(dialog, "Start Backup");
		assertTrue(ok().startsWith("Fehler beim Backup erstellen"));
		assertEquals(BackupAction.BACKUP_FINISHED_EVENT, naechstesEreignis());
		assertEquals(0, ziel.listFiles().length);
	}

	/**
	 * Collecting the names into a set makes the comparison independent of entry order.
	 */
	private static Set<String> namen(ZipFile zf)
	{
		Set<String> namen = new TreeSet<>();
		zf.stream().forEach(e -> namen.add(e.getName()));
		return namen;
	}
}
