/*
 * Tests the sensor transfer at two levels. The first test feeds SensorStream-encoded packets
 * straight into BlueContactService's private GATT callback for two transfers. It then checks the
 * packets collected in Constants.dataList, decodes them back to the samples and reads the progress
 * broadcasts. The second test syncs a connected main screen against a SensorDevice and reads the
 * toast left by each failing transfer. The transfer counters are static fields of
 * BlueContactService and Constants, so the first test clears them before each transfer.
 */
package com.garvefen.mobiyy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.garvefen.mobiyy.activity.MainActivity;
import com.garvefen.mobiyy.activity.SyncDataActivity;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.service.BlueContactService;
import com.garvefen.mobiyy.util.SensorStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import sensor.PlaySession;
import sensor.SensorDevice;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {

	/**
	 * Switched off after each test, so the device is not left answering at this address.
	 */
	private final SensorDevice device = new SensorDevice("00:11:22:33:44:77", "MobiYY");

	@After
	public void tearDown() {
		SensorDevice.switchOff(device.address);
	}

	/**
	 * Each sample has seven floats; only the first, second and sixth depend on i. For example,
	 * samples(3, 20) item 2 is {22, -21, 9.81, 0.7071, -0.5, 0.1667, 0.1}.
	 */
	private static List<float[]> samples(int n, float base) {
		List<float[]> samples = new ArrayList<float[]>();
		for (int i = 0; i < n; i++) {
			samples.add(new float[] { base + i, -base - i / 2f, 9.81f, 0.7071f, -0.5f, 0.25f * i / n, 0.1f });
		}
		return samples;
	}

	@Test
	public void serviceCollectsTheGroupsDecodeReadsThemBackAndProgressRuns() throws Exception {
		List<float[]> racket = samples(10, 3);
		List<float[]> waist = samples(3, 20);
		BlueContactService service = Robolectric.setupService(BlueContactService.class);
		// The field is read by name through reflection, so renaming mGattCallback breaks this
		// test.
		Field field = BlueContactService.class.getDeclaredField("mGattCallback");
		field.setAccessible(true);
		BluetoothGattCallback callback = (BluetoothGattCallback) field.get(service);
		// Only the characteristic's UUID and value are set; properties and permissions are 0.
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(Constants.QUERY_CALLBACK), 0, 0);
		for (int transfer = 0; transfer < 2; transfer++) {
			// a new transfer, as SyncDataActivity starts it
			BlueContactService.groupIndex = BlueContactService.firstSize = BlueContactService.secondSize = BlueContactService.zeroCount = 0;
			BlueContactService.secondFlag = BlueContactService.zeroFlag = false;
			// A fresh list for each transfer, so only the second transfer's packets are checked
			// below.
			Constants.dataList = new ArrayList<byte[]>();
			for (byte[] packet : SensorStream.encode(racket, waist)) {
				characteristic.setValue(packet);
				callback.onCharacteristicChanged(null, characteristic);
			}
		}
		// past the transfer timeout: a completed transfer does not time out
		AppHost.idle(6000);

		int[] sizes = new int[Constants.dataList.size()];
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = Constants.dataList.get(i).length;
		}
		// count head, two racket groups, zero marker, count head, one waist group
		assertArrayEquals(new int[] { 16, 112, 112, 16, 16, 112 }, sizes);
		// Decoding gives the racket list first and the waist list second.
		List<List<float[]>> decoded = SensorStream.decode(Constants.dataList);
		assertEquals(10, decoded.get(0).size());
		assertEquals(3, decoded.get(1).size());
		for (int i = 0; i < 10; i++) {
			assertArrayEquals(racket.get(i), decoded.get(0).get(i), 0.0001f);
		}
		assertArrayEquals(waist.get(2), decoded.get(1).get(2), 0.0001f);

		List<Integer> progress = new ArrayList<Integer>();
		List<Integer> messages = new ArrayList<Integer>();
		// Holds the broadcasts of both transfers in the order they were sent.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (Constants.DATA_ACTION.equals(intent.getAction())) {
				messages.add(intent.getIntExtra("msg", -1));
				if (intent.getIntExtra("msg", -1) == 4) {
					progress.add(intent.getIntExtra("increaseNum", -1));
				}
			}
		}
		// first half for the racket groups, second half for the waist, 100 at the end
		assertEquals(List.of(25, 37, 83, 100, 25, 37, 83, 100), progress);
		// Each transfer sends four progress messages (4), then 5, 6 and 2.
		assertEquals(List.of(4, 4, 4, 4, 5, 6, 2, 4, 4, 4, 4, 5, 6, 2), messages);
	}

	/**
	 * Sets what the device will send, taps the state text and builds SyncDataActivity from the
	 * intent the tap started. It then idles for wait milliseconds and returns the latest toast.
	 */
	private String syncWith(MainActivity main, List<byte[]> recording, long wait) {
		device.recording = recording;
		main.findViewById(R.id.state_text).performClick();
		SyncDataActivity screen = Robolectric.buildActivity(SyncDataActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppHost.idle(wait);
		// A screen must have closed by a wait of four seconds or more; shorter waits skip this
		// check.
		assertTrue(screen.isFinishing() || wait < 4000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void syncReportsBusyEmptySilentAndStalledTransfers() throws Exception {
		MainActivity main = AppHost.connectedMain(device);
		// A busy device gives the busy message within 2.5 s.
		device.busy = true;
		assertEquals("蓝牙信号繁忙，请重启设备", syncWith(main, new ArrayList<byte[]>(), 2500));
		device.busy = false;
		// An encoding with no samples gives the zero-data message.
		assertEquals("上传数据为0", syncWith(main, SensorStream.encode(new ArrayList<float[]>(), new ArrayList<float[]>()), 2500));
		AppHost.idle(6000);
		// A recording with no packets gives the timeout message within 4.5 s.
		assertEquals("同步数据超时,请重试", syncWith(main, new ArrayList<byte[]>(), 4500));
		List<byte[]> packets = new PlaySession(2).packets();
		// Half of a two-second session's packets gives the transfer error within 8 s.
		assertEquals("数据传输错误，请重新上传", syncWith(main, packets.subList(0, packets.size() / 2), 8000));
	}
}
