package data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import data.userdata.basic.Hotline;
import data.userdata.basic.Image;
import data.userdata.msg.GetGroupPic;
import data.userdata.msg.GetGroupPicAck;
import data.userdata.msg.GetHotlineGroupList;
import data.userdata.msg.GetHotlineGroupListAck;
import data.userdata.msg.GetHotlineList;
import data.userdata.msg.GetHotlineListAck;
import data.userdata.msg.GetImage;
import data.userdata.msg.GetImageAck;
import data.userdata.msg.RefreshImages;
import data.userdata.msg.RefreshImagesAck;
import data.userdata.msg.SetImage;
import data.userdata.msg.SetImageAck;
import imserver.JobTestSupport;
import imserver.IMServerTestSupport;
import imserver.TestClient;
import message.Group;
import message.GroupAck;

/**
 * UserData pictures and hotlines: 37 SetImage, 35 GetImage, 7 RefreshImages, 107 GetGroupPic (the members' pictures),
 * 67 GetHotlineList, 69 GetHotlineGroupList (hotlines are written by the admin portal: plain SQL).
 */
public class UserDataImagesTest {
	private static final long HOTLINE = 990301L;
	private static TestClient jack;
	private static TestClient kim;

	@BeforeClass
	public static void login() {
		IMServerTestSupport.start();
		jack = JobTestSupport.online("udi_jack", "jack-pw");
		UserDataCalls.dissolveGroupsOf("udi_jack");
		kim = JobTestSupport.online("udi_kim", "kim-pw");
	}

	@AfterClass
	public static void logout() {
		if (null != jack) {
			jack.close();
		}
		if (null != kim) {
			kim.close();
		}
	}

	private static String setImage(TestClient c, byte[] pic) {
		SetImage set = new SetImage();
		set.image = new Image();
		set.image.id = c.account;
		set.image.pic = pic;
		SetImageAck ack = UserDataCalls.ask(c, 37, set, new SetImageAck());
		assertEquals(0, ack.resultCode);
		assertNotNull(ack.modifyTime);
		return set.image.id;
	}

	@Test
	public void picturesOfUsersAndGroups() {
		byte[] jackPic = {1, 2, 3, 4};
		byte[] kimPic = {9, 8, 7};
		String jackId = setImage(jack, jackPic);
		String kimId = setImage(kim, kimPic);

		GetImage get = new GetImage();
		get.id = kimId;
		GetImageAck got = UserDataCalls.ask(jack, 35, get, new GetImageAck());
		assertEquals(0, got.resultCode);
		assertEquals(kimId, got.image.id);
		assertArrayEquals(kimPic, got.image.pic);
		get.id = "udi-no-such-picture";
		assertEquals(1005, UserDataCalls.ask(jack, 35, get, new GetImageAck()).resultCode);

		// the pictures of a group are those of its members, in the order they joined (the owner first)
		Group create = new Group();
		create.origin = "udi_jack";
		create.name = "udi pictures";
		create.opType = 0;
		create.invitelist = "udi_kim";
		jack.send(create);
		GroupAck created = jack.await(GroupAck.class, 10000);
		assertEquals(0, created.result);
		GetGroupPic pics = new GetGroupPic();
		pics.user = "udi_jack";
		pics.groupID = created.groupID;
		pics.cout = 2;
		GetGroupPicAck groupPics = UserDataCalls.ask(jack, 107, pics, new GetGroupPicAck());
		assertEquals(0, groupPics.resultCode);
		assertEquals(created.groupID, groupPics.groupID);
		assertEquals(2, groupPics.idList.size());
		assertEquals(jackId, groupPics.idList.get(0).id);
		assertArrayEquals(jackPic, groupPics.idList.get(0).pic);
		assertEquals(kimId, groupPics.idList.get(1).id);
		assertArrayEquals(kimPic, groupPics.idList.get(1).pic);
	}

	@Test
	public void refreshGivesThePicturesChangedSinceTheStamp() {
		// refreshes are refused while the server has just started (restartInitTime, default 1200 s): 0 as an admin sets it
		JobTestSupport.sql("MERGE INTO T_SYS_CONFIG KEY(CONFIGNAME) VALUES ('restartInitTime', '0')");
		try {
			IMServerTestSupport.server().handleCmd("-reloadCache", false);
		} finally {
			JobTestSupport.sql("DELETE FROM T_SYS_CONFIG WHERE CONFIGNAME = 'restartInitTime'");
		}
		byte[] pic = {5, 5, 5};
		setImage(kim, pic);
		RefreshImages refresh = new RefreshImages();
		refresh.type = 0;
		RefreshImagesAck all = UserDataCalls.ask(kim, 7, refresh, new RefreshImagesAck());
		assertEquals(0, all.resultCode);
		assertNotNull(all.stamp);
		assertEquals(1, all.imageList.size());
		assertEquals("udi_kim", all.imageList.get(0).id);
		assertArrayEquals(pic, all.imageList.get(0).pic);
		// nothing changed since that stamp
		refresh.stamp = all.stamp;
		RefreshImagesAck none = UserDataCalls.ask(kim, 7, refresh, new RefreshImagesAck());
		assertEquals(0, none.resultCode);
		assertTrue(none.imageList.isEmpty());
	}

	@Test
	public void hotlinesAndTheirGroups() {
		JobTestSupport.sql("MERGE INTO T_HOTLINE (HOTLINEID, HOTLINENAME, PHONE, ISCHOOSELANGUAGE) KEY(HOTLINEID)"
				+ " VALUES (?, 'udi IT help', '8000', 1)", HOTLINE);
		JobTestSupport.sql("MERGE INTO T_HOTLINE_GROUP (HOTLINEGROUPID, HOTLINEID, HOTLINEGROUPNAME, LANGUAGE, MAXCOUNT, POLICY)"
				+ " KEY(HOTLINEGROUPID) VALUES (?, ?, 'udi desk en', 'en', 5, 0)", HOTLINE + 1, HOTLINE);
		JobTestSupport.sql("MERGE INTO T_HOTLINE_GROUP (HOTLINEGROUPID, HOTLINEID, HOTLINEGROUPNAME, LANGUAGE, MAXCOUNT, POLICY)"
				+ " KEY(HOTLINEGROUPID) VALUES (?, ?, 'udi desk zh', 'zh', 5, 0)", HOTLINE + 2, HOTLINE);

		GetHotlineListAck list = UserDataCalls.ask(jack, 67, new GetHotlineList(), new GetHotlineListAck());
		assertEquals(0, list.resultCode);
		Hotline hotline = null;
		for (Hotline h : list.hotlineList) {
			if (HOTLINE == h.hotlineId) {
				hotline = h;
			}
		}
		assertNotNull(hotline);
		assertEquals("udi IT help", hotline.hotlineName);
		assertEquals("8000", hotline.phone);
		assertTrue(hotline.languages.containsAll(Arrays.asList("en", "zh")));

		GetHotlineGroupList groups = new GetHotlineGroupList();
		groups.hotlineId = HOTLINE;
		groups.language = "zh";
		GetHotlineGroupListAck ack = UserDataCalls.ask(jack, 69, groups, new GetHotlineGroupListAck());
		assertEquals(0, ack.resultCode);
		assertEquals(1, ack.hotlineGroupList.size());
		assertEquals(HOTLINE + 2, ack.hotlineGroupList.get(0).hotlineGroupId);
		assertEquals("udi desk zh", ack.hotlineGroupList.get(0).hotlineGroupName);
	}
}
