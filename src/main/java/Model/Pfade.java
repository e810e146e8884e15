package Model;

/**
 * Holds the paths that backup and restore share: the folder of the MySQL client programs, the
 * dump file, the program folder it lies in and the script that sets up the schema.
 */
public class Pfade {

	/**
	 * These fields are static, so every caller shares one set of paths no matter which instance it
	 * holds.
	 */
	public static String sqlServerPfad;
	public static String backupPfad;
	public static String backupVerzeichniss;
	public static String dbScriptPfad;

	private static Pfade instance;

	private Pfade()
	{

	}

	public static Pfade getInstance()
	{
		// The first call creates the object, and later calls return that same one.
		if(instance == null)
			instance = new Pfade();

		return instance;
	}

	public void setsqlServerPfad(String sqlServerPfad)
	{
		Pfade.sqlServerPfad = sqlServerPfad;
	}

	public void setbackupPfad(String backupPfad)
	{
		Pfade.backupPfad = backupPfad;
	}

	public void setbackupVerzeichniss(String backupVerzeichniss)
	{
		Pfade.backupVerzeichniss = backupVerzeichniss;
	}
}
