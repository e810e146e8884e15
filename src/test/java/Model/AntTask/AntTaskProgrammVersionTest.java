/*
 * Loads the Ant build file programmversion.xml from the working directory, runs its default target
 * and checks the proVersion property that the target sets.
 */
package Model.AntTask;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

public class AntTaskProgrammVersionTest {

	@Test
	public void dieAntDateiSetztProVersion()
	{
		Project project = new Project();
		project.init();
		ProjectHelper.configureProject(project, new File("programmversion.xml"));

		project.executeTarget(project.getDefaultTarget());

		assertEquals("3.0.0.7", project.getProperty("proVersion"));
	}
}
