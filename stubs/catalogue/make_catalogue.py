#!/usr/bin/env python3
"""STAND-IN data: writes the sample catalogue the update-server stand-in serves (server/) and a
sample host installation (host/: default database and one archived database).
Run from this folder: python3 make_catalogue.py"""
import hashlib, io, os, tarfile, zipfile

SERVER = 'server/static/software/'
PACKAGE = '<Package><PackDescription Release="%s"%s/></Package>\n'


def zip_bytes(entries):
    out = io.BytesIO()
    with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
        for name, data in entries:
            info = zipfile.ZipInfo(name, (2026, 1, 1, 0, 0, 0))
            info.external_attr = (0o40755 << 16) | 0x10 if name.endswith('/') else 0o644 << 16
            z.writestr(info, data)
    return out.getvalue()


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(data)
    return 'Size="%dB" MD5="%s"' % (len(data), hashlib.md5(data).hexdigest())


def pack(folder, release, patch=''):
    attr = ' Patch="%s"' % patch if patch else ''
    return [(folder + '/', b''), (folder + '/package.xml', (PACKAGE % (release, attr)).encode()),
            (folder + '/readme.txt', ('%s %s\n' % (release, patch)).encode())]


def fw(family, release, patch, newer):
    def name(v):
        return 'stm32cube_fw_%s_v%s.zip' % (family.lower(), v.replace('.', ''))
    folder = lambda v: 'STM32Cube_FW_%s_V%s' % (family, v)
    rel = write(SERVER + 'firmware/' + name(release), zip_bytes(pack(folder(release), 'FW.%s.%s' % (family, release))))
    pat = write(SERVER + 'firmware/' + name(patch), zip_bytes(pack(folder(release), 'FW.%s.%s' % (family, release),
                                                                   'FW.%s.%s' % (family, patch))))
    new = write(SERVER + 'firmware/' + name(newer), zip_bytes(pack(folder(newer), 'FW.%s.%s' % (family, newer))))
    return ('<Firmware><PackDescription Release="FW.%s.%s" %s Patch="FW.%s.%s" %s Status="Active"/></Firmware>\n'
            '<Firmware><PackDescription Release="FW.%s.%s" %s Status="New"/></Firmware>\n'
            % (family, release, rel.replace('Size', 'ReleaseSize').replace('MD5', 'ReleaseMD5'),
               family, patch, pat.replace('Size', 'PatchSize').replace('MD5', 'PatchMD5'),
               family, newer, new.replace('Size', 'ReleaseSize').replace('MD5', 'ReleaseMD5')))


def soft(kind, version, extra=''):
    files = [('STM32Cube%s.exe' % ('MX' if kind == 'MX' else 'Updater'), b'new software\n'),
             ('plugins/', b''), ('plugins/readme.txt', ('%s %s\n' % (kind, version)).encode())]
    info = write(SERVER + 'utility/stm32cube_%s_v%s.zip' % (kind.lower(), version.replace('.', '')), zip_bytes(files))
    return '<Software><PackDescription Release="%s.%s" %s Status="Active"/>%s</Software>\n' % (
        kind, version, info.replace('Size', 'ReleaseSize').replace('MD5', 'ReleaseMD5'), extra)


def db(version, firmwares):
    info = write(SERVER + 'database/stm32cube_db_v%s.zip' % version.replace('.', ''),
                 zip_bytes([('db/', b''), ('db/package.xml', (PACKAGE % ('DB.' + version, '')).encode())]))
    return '<DataBase><PackDescription Release="DB.%s" %s Status="Active"/>%s</DataBase>\n' % (
        version, info.replace('Size', 'ReleaseSize').replace('MD5', 'ReleaseMD5'),
        ''.join('<FirmwareRelease Release="%s"/>' % f for f in firmwares))


xml = ('<?xml version="1.0" encoding="UTF-8"?>\n<Packages>\n'
       '<SiteAccess Url="http://www.vendor.example" SiteRoot="/static/software/"/>\n'
       '<SoftUpdates SiteSubPath="utility">\n' + soft('MX', '4.7.0')
       + soft('MX', '4.6.0', '<DataBaseRelease ReleaseMax="DB.4.0.70" ReleaseMin="DB.4.0.50"/>')
       + soft('UP', '4.7.0') + '</SoftUpdates>\n'
       '<DataBases SiteSubPath="database">\n'
       + db('4.0.70', ['FW.F4.1.26.0', 'FW.F4.1.27.0', 'FW.L4.1.17.0'])
       + db('4.0.60', ['FW.F4.1.26.0', 'FW.L4.1.16.0']) + '</DataBases>\n'
       '<Firmwares SiteSubPath="firmware">\n' + fw('F4', '1.26.0', '1.26.1', '1.27.0')
       + fw('L4', '1.16.0', '1.16.1', '1.17.0') + '</Firmwares>\n</Packages>\n')
write(SERVER + 'utility/updaters.zip', zip_bytes([('updaters.xml', xml.encode())]))

# Host installation: its executable, default database DB.4.0.70, DB.4.0.60 only as an archive
write('host/STM32CubeMX.exe', b'stand-in host executable\n')
write('host/db/package.xml', (PACKAGE % ('DB.4.0.70', '')).encode())
tar = io.BytesIO()
with tarfile.open(fileobj=tar, mode='w:bz2') as t:
    for name, data in [('db/', b''), ('db/package.xml', (PACKAGE % ('DB.4.0.60', '')).encode())]:
        info = tarfile.TarInfo(name.rstrip('/'))
        info.mtime = 1767225600
        if name.endswith('/'):
            info.type, info.mode = tarfile.DIRTYPE, 0o755
        else:
            info.size, info.mode = len(data), 0o644
        t.addfile(info, io.BytesIO(data))
write('host/olddb/DB.4.0.60.tar.bz2', tar.getvalue())
