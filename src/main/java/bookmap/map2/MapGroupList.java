/*
 * Keeps the map groups as a persisted record store and fills it from the map stream only when the
 * store is empty. load creates the single instance. It then either reads and saves the stream's
 * groups, or reads them with skip set so the stream still ends at the next section. Lookups go by
 * groupId, not by record position.
 */
package bookmap.map2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import sama.framework.store.RecordBase;
import sama.framework.store.RecordStore;
import sama.framework.utils.StreamReader;

public final class MapGroupList extends RecordStore{
	private static MapGroupList instance = null;
	/**
	 * When skip is true, the stream is still read to keep the position for later sections, but
	 * nothing is added or saved.
	 */
	private void readGroups(DataInputStream dis, boolean skip) throws IOException{
		// For format version 0, a built-in group with groupId 0, steps 1 to 3 and a fixed icon
		// path is added ahead of the stream's groups.
		if (!skip && MapConfig.formatVersion == 0) {
			MapGroup mapGroup = new MapGroup();
			mapGroup.groupId = 0;
			mapGroup.name = "\u062f\u0631\u0628 \u0647\u0627\u064a \u0648\u0631\u0648\u062f\u064a";
			mapGroup.steps = new int[3];
			mapGroup.steps[0] = 1;
			mapGroup.steps[1] = 2;
			mapGroup.steps[2] = 3;
			mapGroup.iconPath = "/ps/im/d.bin";
			super.add(mapGroup);
		}
		// Each group record holds a groupId, a name, a step count, then that many step values. A
		// count of zero or less leaves steps null.
		int i = StreamReader.readLittleEndian32(dis);
		for (int j= 0; j< i; j++){
			MapGroup mapgroup = new MapGroup();
			mapgroup.groupId = StreamReader.readLittleEndian32(dis);
			mapgroup.name = StreamReader.readString(dis).toString();
			int k= StreamReader.readLittleEndian32(dis);
			if (k > 0) {
				mapgroup.steps = new int[k];
				for (int i1 = 0; i1 < k; i1++) {
					mapgroup.steps[i1] = StreamReader.readLittleEndian32(dis);
				}
			}
			if (!skip) {
				// Only a file name is set here. MapGroup.readFrom adds "/ps/i/" to a path without
				// a leading slash, so group 7's "7.bin" reads back as "/ps/i/7.bin".
				mapgroup.iconPath = mapgroup.groupId + ".bin";
				super.add(mapgroup);
			}
		}
		if (!skip) {
			dirty = true;
			super.save();
		}
	}
	
	public MapGroupList(){
		super("mapGroup",new MapGroup(-1,-1,"","",null,null));
	}
	public static MapGroupList load(DataInputStream dis){
		if (instance==null){
			instance = new MapGroupList();
			try{
				// A store that already has records is not refilled, but its section must still be
				// read from the stream.
				if (instance.records==null)
					instance.readGroups(dis,false);
				else if (instance.records.size()<=0)
					instance.readGroups(dis,false);
				else instance.readGroups(dis,true);
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		return instance;
	}
	public static MapGroupList load(){
		return instance;
	}	
	/**
	 * Returns the first group with an equal name. If none matches, it returns a new, unsaved group
	 * with id -1, steps 1 to 3 and a groupId one above the highest seen; for example, 5 when the
	 * largest is 4.
	 */
	public final MapGroup findByName(String name){
		Enumeration elements = super.records.elements();
		int maxId=0;
		while(elements.hasMoreElements()){
			MapGroup group = (MapGroup)elements.nextElement();
			if (group.name.compareTo(name)==0){
				return group;
			}else {
				if (group.groupId > maxId)
					maxId = group.groupId;				
			}
		}
		return new MapGroup(-1,maxId+1,name,"",new int[]{1,2,3},null);
	}
	@Override
	public final RecordBase getRecord(int i){
		Enumeration elements = super.records.elements();
		while(elements.hasMoreElements()){
			MapGroup group = (MapGroup)elements.nextElement();
			if (group.groupId==i){
				return group;
			}
		}
		return null;
	}
	@Override
	public final void save(){
		dirty = true;
		super.save();
	}
	public final boolean containsStep(int groupId, int step){
		final MapGroup mapGroup = (MapGroup)getRecord(groupId);
		if (mapGroup != null && mapGroup.steps != null) {
			int k = mapGroup.steps.length;
			for (int l = 0; l < k; l++){
				if (mapGroup.steps[l] == step)
					return true;
			}
		}
		return false;
	}
}
