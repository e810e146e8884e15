package View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import Model.BackupAction;

/**
 * Runs the program as View.Start starts it, with user.home and java.io.tmpdir in a temporary
 * folder, and answers its dialogs the way a user does.
 */
public abstract class GuiTestBasis {

	/**
	 * This version is expected in zip names and Backupinfo.biz, and the drulo dialogs are built
	 * with it.
	 */
	static final String VERSION = "3.0.6.47";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File home;
	File fastGmbh;
	/**
	 * The dialogs' listeners fill this queue, and naechstesEreignis reads from it.
	 */
	final BlockingQueue<BackupAction> ereignisse = new LinkedBlockingQueue<>();

	private String alterHome;
	private String alterTmp;

	@Before
	public void richteEin() throws Exception
	{
		// Both are saved so raeumeAuf can put them back, because the program reads home and temp
		// from them.
		alterHome = System.getProperty("user.home");
		alterTmp = System.getProperty("java.io.tmpdir");
		home = tmp.newFolder("home");
		fastGmbh = new File(home, "FastGmbh");
		fastGmbh.mkdirs();
		// The program finds FastGmbh under user.home, so tests write their files into fastGmbh.
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.io.tmpdir", tmp.newFolder("temp").getPath());
		// Each test starts with client programs in /usr/bin and the default user, and tests may
		// change either.
		System.setProperty("mysql.bin", "/usr/bin");
		System.clearProperty("mysql.user");
	}

	@After
	public void raeumeAuf() throws Exception
	{
		// Every window is disposed on the event thread so the next test finds only its own dialog.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		System.setProperty("user.home", alterHome);
		System.setProperty("java.io.tmpdir", alterTmp);
	}

	/** Starts the program and returns the dialog it shows, with a listener for its events. */
	GuiBackupDialog starte() throws Exception
	{
		Start.main(new String[0]);
		GuiBackupDialog dialog = null;
		// The last showing GuiBackupDialog in window order is taken.
		for (Window w : Window.getWindows())
			if (w instanceof GuiBackupDialog && w.isShowing())
				dialog = (GuiBackupDialog) w;
		dialog.setBackupActionListener(ereignisse::add);
		return dialog;
	}

	static <T extends Component> T finde(Container c, Class<T> typ, Predicate<T> bedingung)
	{
		// The search is depth first, and the first match in component order wins.
		for (Component k : c.getComponents())
		{
			if (typ.isInstance(k) && bedingung.test(typ.cast(k)))
				return typ.cast(k);
			if (k instanceof Container)
			{
				T t = finde((Container) k, typ, bedingung);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** The button with this text that is showing. */
	static JButton knopf(Container c, String text)
	{
		// The isShowing check skips buttons on hidden cards, such as Start Backup before Backup is
		// clicked.
		return finde(c, JButton.class, b -> text.equals(b.getText()) && b.isShowing());
	}

	/** Clicks a button that does not open a modal dialog. */
	static void klicke(Container c, String text) throws Exception
	{
		JButton b = knopf(c, text);
		// This waits for the handler to finish, so a modal dialog opened there would block the
		// calling thread.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Clicks a button on the event thread without waiting, for one that opens a modal dialog. */
	static void klickeSpaeter(Container c, String text)
	{
		// This returns at once, so the calling thread stays free to answer the modal dialog.
		SwingUtilities.invokeLater(knopf(c, text)::doClick);
	}

	/** Picks the file in the chooser that the showing "..." button opens, and waits for its name in the field. */
	static void waehle(Container c, File datei) throws Exception
	{
		// The field is taken before the chooser opens, so it is the one on the current card.
		JTextField feld = finde(c, JTextField.class, JTextField::isShowing);
		klickeSpaeter(c, "...");
		JFileChooser fc = warteAuf(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(datei);
			fc.approveSelection();
		});
		// This waits up to 30 seconds for the chosen path to appear in the field.
		for (int i = 0; i < 300 && !feld.getText().startsWith(datei.getPath()); i++)
			Thread.sleep(100);
	}

	/** Waits for the option pane, clicks the button named by the key and returns the message. */
	static String antworte(String knopfSchluessel) throws Exception
	{
		JOptionPane pane = warteAuf(JOptionPane.class);
		// the dialog resets the pane's value once it is shown: a click before that is lost
		Thread.sleep(300);
		// An empty task lets pending event-thread work finish before the click.
		SwingUtilities.invokeAndWait(() -> {});
		// The button text comes from its UIManager key in the pane's locale, so answers work in
		// any language.
		String text = UIManager.getString(knopfSchluessel, pane.getLocale());
		Window fenster = SwingUtilities.getWindowAncestor(pane);
		// invokeLater is used because the click closes a modal dialog and may open the next one.
		SwingUtilities.invokeLater(finde(pane, AbstractButton.class, b -> text.equals(b.getText()))::doClick);
		// This waits up to 30 seconds for the dialog to close before the message is returned.
		for (int i = 0; i < 300 && fenster.isShowing(); i++)
			Thread.sleep(100);
		return String.valueOf(pane.getMessage());
	}

	static String ok() throws Exception
	{
		return antworte("OptionPane.okButtonText");
	}

	static <T extends Component> T warteAuf(Class<T> typ) throws Exception
	{
		// This polls every 100 ms for up to 60 seconds before failing.
		for (int i = 0; i < 600; i++)
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing())
				{
					T t = finde(w, typ, k -> true);
					if (t != null)
						return t;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Kein Dialog mit " + typ.getSimpleName());
	}

	int naechstesEreignis() throws InterruptedException
	{
		// After 60 seconds with no event this returns -1, so an equality check fails.
		BackupAction ba = ereignisse.poll(60, TimeUnit.SECONDS);
		return ba == null ? -1 : ba.getEventState();
	}

	/** Makes a backup through the dialog into the folder and returns the zip. */
	File sichere(GuiBackupDialog dialog, File ordner) throws Exception
	{
		ordner.mkdirs();
		klicke(dialog, "Backup");
		waehle(dialog, ordner);
		klickeSpaeter(dialog, "Start Backup");
		assertTrue(ok().startsWith("Backup wurde erstellt"));
		assertEquals(BackupAction.BACKUP_FINISHED_EVENT, naechstesEreignis());
		File[] zips = ordner.listFiles((d, n) -> n.endsWith(".zip"));
		// The result is null unless exactly one zip was written.
		return zips.length == 1 ? zips[0] : null;
	}

	static void schreibe(File datei, String inhalt) throws IOException
	{
		// Missing parent folders are created, so nested program paths need only one call.
		datei.getParentFile().mkdirs();
		Files.write(datei.toPath(), inhalt.getBytes(StandardCharsets.UTF_8));
	}

	static String lies(File datei) throws IOException
	{
		return new String(Files.readAllBytes(datei.toPath()), StandardCharsets.UTF_8);
	}

	static void zip(File ziel, String... namenUndInhalte) throws IOException
	{
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ziel)))
		{
			// Arguments alternate name and content, so an odd count throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < namenUndInhalte.length; i += 2)
			{
				out.putNextEntry(new ZipEntry(namenUndInhalte[i]));
				out.write(namenUndInhalte[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
	}
}
