// Stand-in for the Crittercism SDK's configuration: the list of service URLs that subclasses extend, and its flags.
package com.crittercism.app;

import java.util.ArrayList;
import java.util.List;

public class CrittercismConfig {
	public boolean ᐝ;

	public CrittercismConfig() {
	}

	public CrittercismConfig(CrittercismConfig config) {
	}

	public List ˊ() {
		return new ArrayList();
	}
}
