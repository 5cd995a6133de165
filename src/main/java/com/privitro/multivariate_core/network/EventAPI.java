package com.privitro.multivariate_core.network;

import aa.d_2;

import com.privitro.multivariate_core.models.FcmToken;
import com.privitro.multivariate_core.models.NotificationEntity;
import com.privitro.multivariate_core.models.Session;
import com.privitro.multivariate_core.models.User;
import com.privitro.multivariate_core.models.UserEvent;

import qb.a0_2;

import sb.a_2;
import sb.i_2;
import sb.k_2;
import sb.o_2;
import sb.s_2;

import wa.h0_2;

/**
 * Paths are relative, so they join onto the base URL, which must end in "/". {pName} and {Uid} are
 * filled from the parameters of the same name. The token goes into the Authorization header as
 * given.
 */
@SuppressWarnings("unused")
public interface EventAPI {

    /**
     * Path casing differs between endpoints (addPackage, AddSession). Keep each exactly as
     * written.
     */
    @o_2("addPackage")
    @k_2({
            "Content-type: application/json"
    })
    Object addPackage(@a_2 com.privitro.multivariate_core.models.Package request, @i_2("Authorization") String token, d_2<? super a0_2<h0_2>> continuation);

    @o_2("{pName}/{Uid}/AddSession")
    Object addSession(@a_2 Session request, @s_2("pName") String pName, @s_2("Uid") String Uid, @i_2("Authorization") String token, d_2<? super a0_2<h0_2>> continuation);

    @o_2("{pName}/{Uid}/addFCMToken")
    Object addToken(@a_2 FcmToken request, @s_2("pName") String pName, @s_2("Uid") String Uid, @i_2("Authorization") String token, d_2<? super a0_2<h0_2>> continuation);

    @o_2("{pName}/AddUser")
    Object addUser(@a_2 User request, @s_2("pName") String pName, @i_2("Authorization") String token, d_2<? super a0_2<h0_2>> continuation);

    @o_2("{pName}/{Uid}/AddNotification")
    Object logEvent(@a_2 NotificationEntity request, @s_2("pName") String pName, @s_2("Uid") String Uid, @i_2("Authorization") String token, d_2<? super a0_2<h0_2>> continuation);

    /**
     * logUserEvent and logUserKeyValueEvent take the same UserEvent and differ only by path.
     */
    @o_2("{pName}/{Uid}/CAOnlyValue")
    Object logUserEvent(@a_2 UserEvent request, @s_2("pName") String pName, @s_2("Uid") String Uid, @i_2("Authorization") String token, d_2<? super a0_2<h0_2>> continuation);

    @o_2("{pName}/{Uid}/CAKeyValue")
    Object logUserKeyValueEvent(@a_2 UserEvent request, @s_2("pName") String pName, @s_2("Uid") String Uid, @i_2("Authorization") String token, d_2<? super a0_2<h0_2>> continuation);

}
