/*
 * Moves the app's current image URI to the next one in its URI list, wrapping from the last to the
 * first; a URI not found in the list stays unchanged.
 */
package com.synelin.amg.tools;

import com.synelin.amg.MyApp;

import java.util.ArrayList;

public class GetGameImgUrl {
	public void moveToNextImage() {
		ArrayList<String> mlists = MyApp.getInstance().getUriLists();
		String img_uri = MyApp.getInstance().getUri();
		for (int i = 0; i < mlists.size(); i++) {
			if (img_uri.equals(mlists.get(i))) {
				if (i + 1 == mlists.size()) {
					MyApp.setUri(mlists.get(0));
					break;
				} else {
					MyApp.setUri(mlists.get(i + 1));
					break;
				}
			}

		}

	}

}
