package ca.drarivia.bench.jobs;

import static ca.drarivia.bench.jobs.Jobs.*;

import org.junit.Test;

/** Jobs 2 and 3: register, then sign in. */
public class AccountJobsTest {
	@Test
	public void registerThenSignIn() throws Exception {
		String name = newName("Reg");
		register(name, "pw1");
		signIn(name, "pw1");
	}
}
