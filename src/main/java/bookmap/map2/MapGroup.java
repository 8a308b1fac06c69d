/*
 * Describes one map group: an id, a name, the steps it belongs to and an optional icon. As a
 * record it is saved by writeTo and rebuilt by readFrom in the same field order. Steps are kept as
 * comma-separated text in the record and as an int array in memory. hasStep and hasAllSteps test
 * membership; hasAllSteps checks against MapConfig's group count.
 */
package bookmap.map2;

import sama.framework.utils.StreamReader;
import app.drawing.ScalableBitmap;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import sama.framework.app.AppSettings;
import sama.framework.store.RecordBase;
import sama.framework.utils.Utils;
import sama.framework.text.StringUtils;

public final class MapGroup extends RecordBase{
	public int groupId;
	
	public String name;
	private byte[] iconBytes;
	public String stepsText;
	private int iconLength;
	public int[] steps;
	public String iconPath;
	
	private ScalableBitmap icon;
	public MapGroup() {
		super(0);
		iconLength= 0;
	}
	@Override
	public final RecordBase readFrom(DataInputStream dis) throws IOException {
		id = dis.readInt();
		groupId = dis.readInt();
		name = StreamReader.readString(dis).toString();
		stepsText =StreamReader.readString(dis).toString();
		iconPath = StreamReader.readString(dis).toString();
		// An empty stored path becomes null; a bare file name gets the "/ps/i/" prefix, and a path
		// that already starts with "/" (written back by writeTo) is kept as it is.
		if (iconPath.compareTo("") == 0)
			iconPath = null;
		else if (!iconPath.startsWith("/"))
			iconPath = "/ps/i/" + iconPath;
		iconLength = dis.readInt();
		iconBytes = null;
		if (iconLength > 0) {
			iconBytes = new byte[iconLength];
			dis.read(iconBytes, 0, iconLength);
		}
		parseSteps();
		return new MapGroup(id, groupId, name, iconPath, steps, Utils.decodeBitmap(iconBytes));
	}
	/**
	 * Example: "1,2,3" becomes {1,2,3}. A non-numeric part makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public final void parseSteps(){
		steps = null;
		String parts[] = StringUtils.split(stepsText, ",");
		if (parts != null && parts.length > 0) {
			int i = parts.length;
			steps = new int[i];
			for (int j = 0; j < i; j++)
				steps[j] = Integer.parseInt(parts[j]);

		}
	}
	public MapGroup(int id, int groupId, String name, String iconPath, int steps[], ScalableBitmap icon) {
		super(id);
		this.groupId = groupId;
		this.name = name;
		this.iconPath = iconPath;
		this.steps = steps;
		this.icon = icon;
	}
	public final void setIcon(ScalableBitmap bitmap){
		this.icon = bitmap;
	}
	@Override
	public final void writeTo(DataOutputStream dos) throws IOException {
		dos.writeInt(id);
		dos.writeInt(groupId);
		AppSettings.writeString(dos, name);
		// Builds the text with a comma before each value, then drops the first comma: {1,2,3}
		// gives ",1,2,3" and then "1,2,3". With no steps the text is empty.
		StringBuffer sb = new StringBuffer();
		int i= 0;
		if (steps != null) {
			i= steps.length;
			for (int j = 0; j < i; j++) {
				sb.append("," + steps[j]);
			}

		}
		if (i > 0)
			sb.deleteCharAt(0);
		stepsText = sb.toString();
		AppSettings.writeString(dos, stepsText);
		AppSettings.writeString(dos, iconPath);
		// The stored length follows the byte array, so a group without icon bytes writes 0 and no
		// payload.
		if (iconBytes != null)
			iconLength = iconBytes.length;
		else iconLength = 0;
		dos.writeInt(iconLength);
		if (iconLength > 0)
			dos.write(iconBytes);
	}
	public final boolean hasStep(int step) {
		if (steps != null) {
			int j = steps.length;
			for (int k = 0; k < j; k++) {
				if (steps[k] == step)
					return true;
			}

		}
		return false;
	}

	/**
	 * True only when every step from 1 through groupCount is present. With a groupCount of zero or
	 * less it returns true.
	 */
	public final boolean hasAllSteps() {
		boolean flag = true;
		int i = MapConfig.getInstance().groupCount;
		for (int j = 1; j <= i; j++)
			if (!hasStep(j))
				flag = false;

		return flag;
	}

	public final ScalableBitmap getIcon() {
		return icon;
	}
	@Override
	public final String toString(){
		return "_MapGroupID : "+groupId+"_ReadStepAccess : "+ stepsText;
	}
}
