"""Writes android.content.Context and ContextWrapper from the android-all jar without the hidden
getUserId()I, as the public SDK has them, so that the app's own String getUserId() compiles.
Usage: strip-hidden-api.py ANDROID_ALL_JAR OUT_DIR (OUT_DIR comes first on the compile class path)."""
import os, struct, sys, zipfile

SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def strip(data, name, desc):
    pos, count = 10, struct.unpack_from('>H', data, 8)[0]
    utf8, i = {}, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack_from('>H', data, pos + 1)[0]
            utf8[i] = data[pos + 3:pos + 3 + length].decode('utf-8', 'replace')
            pos += 3 + length
        else:
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    pos += 6
    pos += 2 + 2 * struct.unpack_from('>H', data, pos)[0]

    def members(pos):
        n, start, out = struct.unpack_from('>H', data, pos)[0], pos + 2, []
        pos = start
        for _ in range(n):
            begin = pos
            _, name_index, desc_index, attrs = struct.unpack_from('>HHHH', data, pos)
            pos += 8
            for _ in range(attrs):
                pos += 6 + struct.unpack_from('>I', data, pos + 2)[0]
            out.append((utf8[name_index], utf8[desc_index], data[begin:pos]))
        return out, pos

    _, pos = members(pos)
    methods_at = pos
    methods, end = members(pos)
    kept = [m[2] for m in methods if (m[0], m[1]) != (name, desc)]
    return data[:methods_at] + struct.pack('>H', len(kept)) + b''.join(kept) + data[end:]


with zipfile.ZipFile(sys.argv[1]) as jar:
    for cls in ('android/content/Context.class', 'android/content/ContextWrapper.class'):
        target = os.path.join(sys.argv[2], cls)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, 'wb') as out:
            out.write(strip(jar.read(cls), 'getUserId', '()I'))
