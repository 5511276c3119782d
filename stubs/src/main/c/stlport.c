/*
 * Stands in for libstlport, the C++ runtime that libvpn was linked against and that VpnClient.loadLibrary
 * loads before it (the library can't be had here). The libvpn stand-in (vpn.c) is plain C and needs none
 * of it, so this library is empty. Built by the pom with gcc into target/native/libstlport.so.
 */
