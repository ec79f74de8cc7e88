# Makes the station-list stand-in's data: one small solid-colour logo per station (PNG) and a
# 1-second tone (WAV, 8 kHz, 8-bit mono) that the stand-in streams. Run: python3 make_data.py
import math, struct, wave, zlib

def png(path, colour, inside):
    size = 48
    rows = b"".join(b"\0" + b"".join(bytes(colour + (255,)) if inside(x - 23.5, y - 23.5) else b"\0\0\0\0"
                                     for x in range(size)) for y in range(size))
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))

shapes = [((220, 40, 40), lambda x, y: x * x + y * y < 22 * 22),          # red disc
          ((40, 160, 60), lambda x, y: abs(x) < 20 and abs(y) < 20),      # green square
          ((40, 90, 210), lambda x, y: y > -20 and abs(x) < (y + 20) / 2), # blue triangle
          ((150, 150, 150), lambda x, y: abs(x) + abs(y) < 22),           # grey diamond
          ((240, 170, 20), lambda x, y: abs(x) < 22 and abs(y) < 12),     # orange bar
          ((150, 60, 190), lambda x, y: 12 * 12 < x * x + y * y < 22 * 22)]  # purple ring
for i, (colour, inside) in enumerate(shapes, 1):
    png("logo%d.png" % i, colour, inside)

with wave.open("stream.wav", "wb") as w:
    w.setnchannels(1)
    w.setsampwidth(1)
    w.setframerate(8000)
    w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * 440 * t / 8000)) for t in range(8000)))
