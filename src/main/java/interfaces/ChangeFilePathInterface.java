package interfaces;

/**
 * Keeps the folder chosen last in a file chooser, so the next chooser starts there.
 */
public interface ChangeFilePathInterface {

	/**
	 * The folder where the next file chooser should open.
	 */
	String getFileChooserPath();

	/**
	 * The value given here is what getFileChooserPath returns next.
	 */
	void setFileChooserPath(String path);
}
