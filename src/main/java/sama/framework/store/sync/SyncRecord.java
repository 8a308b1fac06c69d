/*
 * Represents one sync log entry: a store name, a type that holds the changed record's id, and a
 * flag. The flag is 0 when recordChange logs the entry and 1 when recordIfAbsent does.
 */
package sama.framework.store.sync;

import sama.framework.utils.StreamReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sama.framework.app.AppSettings;
import sama.framework.store.RecordBase;

public final class SyncRecord extends RecordBase {

    public final int type;
    public final String name;
    private byte flag;

    public SyncRecord(int id, String name, int type, int flag) {
        super(id);
        this.name = name;
        this.type = type;
        this.flag = (byte) flag;
    }

    @Override
    public final RecordBase readFrom(DataInputStream in) throws IOException {
        int id = in.readInt();
        String name = StreamReader.readString(in).toString();
        int type = in.readInt();
        int flag = in.readByte();
        return new SyncRecord(id, name, type, flag);
    }

    @Override
    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(id);
        AppSettings.writeString(out, name);
        out.writeInt(type);
        out.writeByte(flag);
    }

    @Override
    public final String toString() {
        return "[" + name + ", " + type + ", " + flag + "]";
    }
}
