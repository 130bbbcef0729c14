/*
 * Checks that the afapi and jumpto link helpers recognise their own scheme and split a link into a
 * function name plus either its arguments or an issue and volume. A helper is parsed and then read
 * back through its getters. One AFAPILinkHelper is reused across several parses, so the assertions
 * also show that each parse replaces the function and arguments left by the one before.
 */
package com.velsalia.carla.afapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velsalia.carla.jumpto.util.JumpToLinkHelper;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkHelpersTest {

	@Test
	public void afapiLinksSplitIntoFunctionAndDecodedArguments() {
		// The url argument is percent-encoded: %3A, %2F, %3F, %3D and %26 decode to ':', '/', '?',
		// '=' and '&'. The whole inner URL therefore stays one value instead of being split at its
		// own '&'.
		String link = "afapi://bookmark?action=delete&url=http%3A%2F%2Fh%2Fa%3Fb%3Dc%26d";
		assertTrue(AFAPILinkHelper.isAFAPI(link));
		assertFalse(AFAPILinkHelper.isAFAPIXHR(link));
		AFAPILinkHelper helper = new AFAPILinkHelper();
		helper.parseAFAPILink(link);
		assertEquals("bookmark", helper.getFunction());
		HashMap<String, String> expected = new HashMap<String, String>();
		expected.put("action", "delete");
		expected.put("url", "http://h/a?b=c&d");
		assertEquals(expected, helper.getAFAPIPair());

		helper.parseAFAPILink("afapi://library");
		assertEquals("library", helper.getFunction());
		// A link with no query leaves the argument map null rather than empty, even though the
		// previous parse had filled it.
		assertNull(helper.getAFAPIPair());

		// In the XHR form, afapi is the host of an http URL and the first path segment is the
		// function.
		String xhr = "http://afapi/issue?action=getList&type=available";
		assertTrue(AFAPILinkHelper.isAFAPIXHR(xhr));
		assertFalse(AFAPILinkHelper.isAFAPI(xhr));
		helper.parseAFAPIXHRLink(xhr);
		assertEquals("issue", helper.getFunction());
		assertEquals("available", helper.getAFAPIPair().get("type"));

		// an argument without a value ends the parse
		helper.parseAFAPILink("afapi://issue?action&issueId=1001");
		assertEquals("issue", helper.getFunction());
		// The map is empty rather than null, and issueId=1001 after the valueless action is not
		// kept either.
		assertTrue(helper.getAFAPIPair().isEmpty());
	}

	@Test
	public void jumpToLinksNameTheIssueByFourDigitsThenTheVolume() {
		assertTrue(JumpToLinkHelper.isJumpToLink("jumpto://issue/00123"));
		assertFalse(JumpToLinkHelper.isJumpToLink("afapi://store"));
		JumpToLinkHelper helper = new JumpToLinkHelper();
		// Here the slash is percent-encoded as %2F, and the function is still issue. "00123"
		// yields the first four characters, "0012", as the issue and the rest, "3", as the volume.
		helper.parseJumpToLink("jumpto://issue%2F00123");
		assertEquals("issue", helper.getFunction());
		assertEquals("0012", helper.getIssue());
		assertEquals("3", helper.getIssueVolume());

		helper = new JumpToLinkHelper();
		helper.parseJumpToLink("jumpto://close");
		assertEquals("close", helper.getFunction());
		assertNull(helper.getIssue());

		// a segment shorter than four digits names no issue
		helper.parseJumpToLink("jumpto://issue/12");
		assertEquals("issue", helper.getFunction());
		assertNull(helper.getIssue());
		assertNull(helper.getIssueVolume());
	}
}
