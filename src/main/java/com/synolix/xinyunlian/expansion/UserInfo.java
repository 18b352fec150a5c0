/*
 * Holds the current member's details in one static field shared by the whole process and replaced
 * by the setter.
 */
package com.synolix.xinyunlian.expansion;

import com.synolix.xinyunlian.been.viewmodels.MemberDetailBean;

public class UserInfo {
    public static MemberDetailBean memberDetailBean;

    public static void setMemberDetailBean(MemberDetailBean memberBean) {
        memberDetailBean = memberBean;
    }
}
