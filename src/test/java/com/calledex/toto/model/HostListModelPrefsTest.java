/*
 * Checks that a host list answer survives the preference cache round trip. The JSON is parsed with
 * Gson, its toString() is stored under local_host_list_data, and the stored string is parsed with
 * Gson again. toString() must therefore emit JSON that Gson reads back with every field the
 * assertions check: the host counts, the ids, the name, the image URL, the birth date and the
 * error flag.
 */
package com.calledex.toto.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.calledex.toto.model.ApiResultModel.HostListModel;
import com.calledex.toto.model.ApiResultModel.HostModel;
import com.calledex.toto.util.Constants;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host list answer is cached in preferences as its toString() (MainActivity) and read back
 * with Gson (MainActivity, NearBy_Fragment).
 */
@RunWith(RobolectricTestRunner.class)
public class HostListModelPrefsTest {

    @Test
    public void cachedHostList_readsBackWithTheSameHosts() {
        // The answer mixes the cases the cache must carry: a birth date with a time part and one
        // without, a name with a space, an empty token, and a null token in the AI list.
        String answer = "{\"error\":false,\"message\":\"host list\","
                + "\"host_list\":[{\"username\":\"1001\",\"name\":\"Ana Maria\",\"profile_image\":\"http://127.0.0.1:8080/media/1001.jpg\","
                + "\"dob\":\"1998-04-12T00:00:00\",\"country\":\"India\",\"firebase_token\":\"tok:1001\"},"
                + "{\"username\":\"1002\",\"name\":\"Bea\",\"profile_image\":\"http://127.0.0.1:8080/media/1002.jpg\","
                + "\"dob\":\"1997-01-30\",\"country\":\"India\",\"firebase_token\":\"\"}],"
                + "\"ai_host_list\":[{\"username\":\"9001\",\"name\":\"Cleo\",\"profile_image\":\"http://127.0.0.1:8080/media/9001.jpg\","
                + "\"dob\":\"1999-07-01\",\"country\":\"India\",\"firebase_token\":null}]}";
        HostListModel fetched = new Gson().fromJson(answer, HostListModel.class);

        SharedPreferences sharedPreferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the read just below sees the stored string.
        sharedPreferences.edit().putString("local_host_list_data", fetched.toString()).commit();

        HostListModel cached = new Gson().fromJson(sharedPreferences.getString("local_host_list_data", ""), HostListModel.class);

        // Both lists must keep their length and order, two regular hosts and one AI host.
        assertEquals(2, cached.getHost_list().size());
        HostModel first = cached.getHost_list().get(0);
        assertEquals("1001", first.getUsername());
        assertEquals("Ana Maria", first.getName());
        assertEquals("http://127.0.0.1:8080/media/1001.jpg", first.getProfile_image());
        // The full timestamp text must come back unchanged, not reformatted into a plain date.
        assertEquals("1998-04-12T00:00:00", first.getDob());
        assertEquals("1002", cached.getHost_list().get(1).getUsername());
        assertEquals(1, cached.getAi_host_list().size());
        assertEquals("9001", cached.getAi_host_list().get(0).getUsername());
        // The error flag must come back as false rather than being lost in the round trip.
        assertEquals(Boolean.FALSE, cached.getError());
    }
}
