/*
 * Checks that CreateDatabase runs the schema script named by Pfade.dbScriptPfad, and that its two
 * existence checks report the live server state under the given credentials.
 */
package Model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.SQLException;

import org.junit.Test;


public class CreateDatabaseTest {

	@Test
	public void dasSkriptLegtAza100AnUndDiePruefungenAntwortenDemServer() throws Exception
	{
		// Both the schema and the user are dropped first, so each check below starts from a known
		// absent state.
		DatenbankHilfe.sql("DROP DATABASE IF EXISTS aza100", "DROP USER IF EXISTS fastgmbh@localhost");
		Pfade.dbScriptPfad = new File(getClass().getResource("/Scripts/CreateDatabase.sql").toURI()).getPath();

		CreateDatabase db = new CreateDatabase("aza100", "root", "root");

		// The constructor alone must have run the script, because the schema exists right after
		// it.
		assertTrue(db.testIfDatabaseExist("root", "root"));
		DatenbankHilfe.sql("DROP DATABASE aza100");
		assertFalse(db.testIfDatabaseExist("root", "root"));

		// The user check is false until the user is created by hand, then true.
		assertFalse(db.testIfDatabaseUserExist("root", "root"));
		DatenbankHilfe.sql("CREATE USER fastgmbh@localhost");
		assertTrue(db.testIfDatabaseUserExist("root", "root"));
		DatenbankHilfe.sql("DROP USER fastgmbh@localhost");

		// A wrong password must throw SQLException rather than return false.
		try
		{
			db.testIfDatabaseExist("root", "falsch");
			throw new AssertionError("kein Fehler bei falschem Passwort");
		}
		catch (SQLException erwartet)
		{
		}
	}
}
