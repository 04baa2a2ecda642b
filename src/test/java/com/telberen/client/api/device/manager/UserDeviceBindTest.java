/*
 * Checks that UserDeviceBind.build fills method, id and a JSON body from its data fields, in the
 * order deviceId then code, and that GetSquareBanner with untouched data builds the body count 0.
 * It also checks that the response parser takes deviceName and turns the numeric bindStatus into
 * the string "1", and that a deviceName given as a JSON object leaves response.data null.
 */
package com.telberen.client.api.device.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telberen.client.api.square.video.GetSquareBanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDeviceBindTest {

    @Test
    public void buildsBodyAndParsesReply() throws Exception {
        UserDeviceBind request = new UserDeviceBind();
        request.data.deviceId = "A1";
        request.data.code = "C";
        assertTrue(request.build());
        assertEquals("device.manager.UserDeviceBind", request.method);
        assertEquals("1136948", request.id);
        assertEquals("{\"deviceId\":\"A1\",\"code\":\"C\"}", request.body);

        GetSquareBanner banner = new GetSquareBanner();
        assertTrue(banner.build());
        assertEquals("{\"count\":0}", banner.body);

        // createResponse gives the matching UserDeviceBind.Response, so the cast holds; parseData
        // fills its data field.
        UserDeviceBind.Response response = (UserDeviceBind.Response) request.createResponse();
        response.parseData(new JSONObject("{\"deviceName\":\"Door\",\"bindStatus\":1}"));
        assertEquals("Door", response.data.deviceName);
        assertEquals("1", response.data.bindStatus);
    }

    @Test
    public void replyOfWrongShapeLeavesDataNull() throws Exception {
        UserDeviceBind.Response response = (UserDeviceBind.Response) new UserDeviceBind().createResponse();
        // deviceName is an object rather than text, so the whole parse gives up and data stays
        // null, not partly filled.
        response.parseData(new JSONObject("{\"deviceName\":{\"a\":1}}"));
        assertNull(response.data);
    }
}
