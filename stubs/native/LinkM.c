/*
 * Stands in for the native LinkM library (libLinkM.so), which no registry serves. LinkMInterface calls
 * System.loadLibrary("LinkM"); the stand-in thingm.linkm.LinkM (stubs/thingm/linkm) needs no native
 * code, so this library only has to load. Built by the pom: gcc -shared -fPIC -o libLinkM.so LinkM.c
 */
const char linkm_stand_in[] = "LinkM stand-in: no USB dongle is driven";
