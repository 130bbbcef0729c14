/*
 * Maps a jump-to link's function name to its action. Matches are exact and case-sensitive, and
 * getFunction must not return null. An unknown name returns null, so callers must check the result
 * before calling process.
 */
package com.velsalia.carla.jumpto;

import com.velsalia.carla.jumpto.util.JumpToLinkHelper;

public class JumpToFactory {

    public static JumpToProcessor getProcessor(JumpToLinkHelper jumpToHelper) {

        return (jumpToHelper.getFunction().equals("feed")) ? new Home.OpenHome() :
            (jumpToHelper.getFunction().equals("library")) ? new Library.OpenLibrary() :
            (jumpToHelper.getFunction().equals("store")) ? new Store.OpenStore() :
            (jumpToHelper.getFunction().equals("issue")) ? new Issue.OpenIssue(jumpToHelper.getIssue(), jumpToHelper.getIssueVolume()) :
            (jumpToHelper.getFunction().equals("close")) ? new Close.closeWebView() :
            (jumpToHelper.getFunction().equals("otheractions")) ? new Share.shareWebview() : 
                        null;
    }
}
