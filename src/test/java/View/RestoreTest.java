/*
 * Backs up a program folder whose settings point under /home/alt/FastGmbh, then restores it
 * through the dialog. A restore must bring back the files and the tables, and rewrite those paths
 * to the current home's FastGmbh. The tests also cover these cases: no file chosen, zips with no
 * valid info file or another version, a wrong password, a No to the properties question, and a
 * dropped drulo schema.
 */
package View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

import static Model.DatenbankHilfe.kunden;
import static Model.DatenbankHilfe.schema;
import static Model.DatenbankHilfe.sql;

import Model.BackupAction;

public class RestoreTest extends GuiTestBasis {

	/**
	 * These are UIManager keys, and antworte looks up the button text for them in the pane's
	 * locale.
	 */
	private static final String JA = "OptionPane.yesButtonText";
	private static final String NEIN = "OptionPane.noButtonText";

	private File properties;
	private File fls;
	private File liste;

	/** A program folder whose settings point under another user's FastGmbh, and its backup. */
	private File richteSicherungEin(GuiBackupDialog dialog) throws Exception
	{
		schema("aza100", "Meier", "Schulze");
		properties = new File(fastGmbh, "AZA100.properties");
		// The paths start with the old folder, so a restore has something to rewrite.
		schreibe(properties, "Currentprojectpath=/home/alt/FastGmbh\n"
				+ "CurrentProjectGpsFile=/home/alt/FastGmbh/projekte/p1/gps.txt\n");
		fls = new File(fastGmbh, "projekte/p1/projekt.fls");
		schreibe(fls, "Pojectpath=/home/alt/FastGmbh/projekte/p1\nProjectGpsFile=/home/alt/FastGmbh/projekte/p1/gps.txt\n"
				+ "ImportPath=/mnt/daten\n");
		liste = new File(fastGmbh, "projekte/p1/liste.txt");
		schreibe(liste, "eins");
		return sichere(dialog, tmp.newFolder("ziel"));
	}

	/**
	 * Starts a restore of the zip and answers Yes to the warning that begins with Achtung. It then
	 * answers the question about keeping AZA100.properties with the given key.
	 */
	private void stelleWiederHer(GuiBackupDialog dialog, File zip, String propertiesAntwort) throws Exception
	{
		klicke(dialog, "Restore");
		waehle(dialog, zip);
		klickeSpaeter(dialog, "Start Restore");
		assertTrue(antworte(JA).startsWith("Achtung"));
		antworte(propertiesAntwort);
	}

	@Test
	public void startRestoreBringtDateienUndDatenbankZurueck() throws Exception
	{
		GuiBackupDialog dialog = starte();
		File zip = richteSicherungEin(dialog);
		// Dropping the table, deleting the list and overwriting the project file leave three
		// things that only the restore can put back.
		sql("DROP TABLE aza100.kunde");
		liste.delete();
		schreibe(fls, "Pojectpath=/anders\n");

		stelleWiederHer(dialog, zip, JA);

		assertEquals("Restore beendet", ok());
		assertEquals(BackupAction.RESTORE_FINISHED_EVENT, naechstesEreignis());
		assertEquals(List.of("Meier", "Schulze"), kunden("aza100"));
		assertEquals("eins", lies(liste));
		// Properties files escape a colon as "\:", so the expected text does the same. For
		// example, a home of /t/home gives /t/home/FastGmbh, and neu is
		// /t/home/FastGmbh/projekte/p1.
		String programm = (home.getPath() + "/FastGmbh").replace(":", "\\:");
		String neu = programm + "/projekte/p1";
		// The old prefix /home/alt/FastGmbh is replaced with the new folder, in AZA100.properties
		// and in the project file alike.
		assertTrue(lies(properties).contains("Currentprojectpath=" + programm + "\n"));
		assertTrue(lies(properties).contains("CurrentProjectGpsFile=" + neu + "/gps.txt\n"));
		assertTrue(lies(fls).contains("Pojectpath=" + neu + "\n"));
		assertTrue(lies(fls).contains("ProjectGpsFile=" + neu + "/gps.txt\n"));
		assertTrue(lies(fls).contains("ImportPath=/mnt/daten\n"));
		assertFalse(new File(fastGmbh, "Backup.sql").exists());
	}

	@Test
	public void fehlerUndPropertiesFrageImRestore() throws Exception
	{
		GuiBackupDialog dialog = starte();
		File zip = richteSicherungEin(dialog);

		// ohne Backupdatei startet kein Restore
		klicke(dialog, "Restore");
		klickeSpaeter(dialog, "Start Restore");
		assertTrue(ok().startsWith("Bitte zuerst Backupdatei"));
		klicke(dialog, "Zur\u00c3\u00bcck");

		// ein Zip ohne Backupinfo.biz, eines mit ihr ausserhalb von FastGmbh und eines einer anderen
		// Programmversion aendern nichts
		sql("DELETE FROM aza100.kunde WHERE name = 'Schulze'");
		File ohneInfo = tmp.newFile("ohneInfo.zip");
		// A zip with no Backupinfo.biz is rejected with a message and a finished event.
		zip(ohneInfo, "FastGmbh/projekte/p1/liste.txt", "zwei");
		stelleWiederHer(dialog, ohneInfo, JA);
		assertTrue(ok().contains("keine g"));
		assertEquals(BackupAction.RESTORE_FINISHED_EVENT, naechstesEreignis());

		File infoDaneben = tmp.newFile("infoDaneben.zip");
		// An info file at the top level, outside FastGmbh, is not accepted either.
		zip(infoDaneben, "Backupinfo.biz", "aza100-Version: " + VERSION, "FastGmbh/projekte/p1/liste.txt", "zwei");
		stelleWiederHer(dialog, infoDaneben, JA);
		assertTrue(ok().contains("Backupinfo.biz"));

		File andereVersion = tmp.newFile("andereVersion.zip");
		// The version line differs, so the restore stops, even though the file has CRLF line ends
		// and a second line.
		zip(andereVersion, "FastGmbh/Backupinfo.biz", "aza100-Version: 3.0.7.47\r\nDatum: 01.01.2026",
			"FastGmbh/projekte/p1/liste.txt", "zwei");
		stelleWiederHer(dialog, andereVersion, JA);
		assertTrue(ok().startsWith("Restore konnte aufgrund unterschiedlicher Programm-Versionen"));
		assertEquals(BackupAction.RESTORE_FINISHED_EVENT, naechstesEreignis());
		assertEquals("eins", lies(liste));
		// None of the three rejected zips changed the list file or the table.
		assertEquals(List.of("Meier"), kunden("aza100"));

		// ein falsches Passwort meldet einen Fehler, mit dem richtigen gelingt der Restore danach
		dialog.setpass("falsch");
		stelleWiederHer(dialog, zip, JA);
		assertTrue(ok().startsWith("Fehler !"));
		dialog.setpass("root");

		// Nein auf die Properties-Frage behaelt die vorhandene AZA100.properties
		schreibe(properties, "Eigene=ja\n");
		// Answering No keeps the current properties file, but the database is still restored.
		stelleWiederHer(dialog, zip, NEIN);
		assertEquals("Restore beendet", ok());
		assertEquals(List.of("Meier", "Schulze"), kunden("aza100"));
		assertTrue(lies(properties).contains("Eigene=ja"));
	}

	@Test
	public void druloRestoreLegtDasFehlendeSchemaAn() throws Exception
	{
		schema("drulo", "Drulo-Kunde", "Zweiter");
		File liste = new File(fastGmbh, "drulo/liste.txt");
		schreibe(liste, "eins");
		starte();
		GuiBackupDialog drulo = new GuiBackupDialog(GuiBackupDialog.DRULO_BACKUP, "root", "root", VERSION);
		drulo.setBackupActionListener(ereignisse::add);
		drulo.showDialog();
		File zip = sichere(drulo, tmp.newFolder("ziel"));
		// The schema is dropped entirely, so the restore has to create it before it loads the
		// dump.
		sql("DROP DATABASE drulo");

		stelleWiederHer(drulo, zip, JA);

		assertEquals("Restore beendet", ok());
		assertEquals(List.of("Drulo-Kunde", "Zweiter"), kunden("drulo"));
		assertEquals("eins", lies(liste));
	}
}
