/*
 * Starts the program and checks that its dialog shows Backup, Restore and a loaded image, and that
 * Start Backup appears only once the backup card is open.
 */
package View;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.Test;

public class StartTest extends GuiTestBasis {

	@Test
	public void startZeigtDenDialogUndBackupZeigtDieBackupKarte() throws Exception
	{
		GuiBackupDialog dialog = starte();

		assertTrue(dialog.isShowing());
		assertNotNull(knopf(dialog, "Backup"));
		assertNotNull(knopf(dialog, "Restore"));
		// A positive icon width means the image was actually loaded, not just set.
		assertNotNull(finde(dialog, JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconWidth() > 0));
		assertTrue(knopf(dialog, "Start Backup") == null);

		klicke(dialog, "Backup");
		assertNotNull(knopf(dialog, "Start Backup"));
	}
}
