/*
 * Declares a single-method callback through which implementers receive a BackupAction object.
 */
package interfaces;

import Model.BackupAction;

public interface BackupActionListener {

	void backupActionPerformed(BackupAction baction);
}
