// The helper functions that a proxy auto-config (PAC) file may call, written from the format's
// definition. Name lookups go through the page's Java bridge, "Android".

function isPlainHostName(host) {
    return host.indexOf('.') < 0;
}

function dnsDomainIs(host, domain) {
    return host.length >= domain.length && host.substring(host.length - domain.length) == domain;
}

function localHostOrDomainIs(host, hostdom) {
    return host == hostdom || (isPlainHostName(host) && hostdom.indexOf(host + '.') == 0);
}

function dnsResolve(host) {
    var ip = Android.dnsResolve(host);
    return ip == null ? null : String(ip);
}

function isResolvable(host) {
    return dnsResolve(host) != null;
}

function myIpAddress() {
    var ip = Android.myIpAddress();
    return (ip == null || ip == '') ? '127.0.0.1' : String(ip);
}

function dnsDomainLevels(host) {
    return host.split('.').length - 1;
}

// dotted IPv4 text to a 32-bit number, or null when it is not one
function pacIpNumber(text) {
    var m = /^(\d+)\.(\d+)\.(\d+)\.(\d+)$/.exec(text);
    if (m == null) return null;
    var n = 0;
    for (var i = 1; i <= 4; i++) {
        if (m[i] > 255) return null;
        n = n * 256 + Number(m[i]);
    }
    return n;
}

function isInNet(host, pattern, mask) {
    var ip = pacIpNumber(host);
    if (ip == null) {
        var resolved = dnsResolve(host);
        ip = resolved == null ? null : pacIpNumber(resolved);
        if (ip == null) return false;
    }
    var p = pacIpNumber(pattern), k = pacIpNumber(mask);
    return ((ip & k) >>> 0) == ((p & k) >>> 0);
}

function shExpMatch(str, shexp) {
    var re = '';
    for (var i = 0; i < shexp.length; i++) {
        var c = shexp.charAt(i);
        re += c == '*' ? '.*' : c == '?' ? '.' : (/[\\^$.|+()\[\]{}\/]/.test(c) ? '\\' + c : c);
    }
    return new RegExp('^' + re + '$').test(str);
}

// the arguments without a trailing "GMT", and whether it was there
function pacArgs(args) {
    var list = Array.prototype.slice.call(args);
    var gmt = list.length > 0 && list[list.length - 1] == 'GMT';
    if (gmt) list.pop();
    return {list: list, gmt: gmt};
}

// lo..hi inclusive; a range whose end comes before its start wraps around
function pacInRange(lo, value, hi) {
    return lo <= hi ? (lo <= value && value <= hi) : (value >= lo || value <= hi);
}

var PAC_DAYS = ['SUN', 'MON', 'TUE', 'WED', 'THU', 'FRI', 'SAT'];
var PAC_MONTHS = ['JAN', 'FEB', 'MAR', 'APR', 'MAY', 'JUN', 'JUL', 'AUG', 'SEP', 'OCT', 'NOV', 'DEC'];

function weekdayRange() {
    var a = pacArgs(arguments), now = new Date();
    var today = a.gmt ? now.getUTCDay() : now.getDay();
    var wd1 = PAC_DAYS.indexOf(String(a.list[0]));
    var wd2 = a.list.length > 1 ? PAC_DAYS.indexOf(String(a.list[1])) : wd1;
    if (wd1 < 0 || wd2 < 0) return false;
    return pacInRange(wd1, today, wd2);
}

function dateRange() {
    var a = pacArgs(arguments), now = new Date();
    var today = {d: a.gmt ? now.getUTCDate() : now.getDate(),
                 m: a.gmt ? now.getUTCMonth() : now.getMonth(),
                 y: a.gmt ? now.getUTCFullYear() : now.getFullYear()};
    // each value is a month name, a day (1-31) or a year
    function parts(values) {
        var p = {};
        for (var i = 0; i < values.length; i++) {
            var month = PAC_MONTHS.indexOf(String(values[i]));
            if (month >= 0) p.m = month;
            else if (Number(values[i]) < 32) p.d = Number(values[i]);
            else p.y = Number(values[i]);
        }
        return p;
    }
    // a date as one number, from the parts that the bounds name
    function key(p, named) {
        return ('y' in named ? p.y * 10000 : 0) + ('m' in named ? p.m * 100 : 0) + ('d' in named ? p.d : 0);
    }
    var n = a.list.length;
    if (n == 0) return false;
    var lo = parts(n == 1 ? a.list : a.list.slice(0, n / 2));
    var hi = n == 1 ? lo : parts(a.list.slice(n / 2));
    return pacInRange(key(lo, lo), key(today, lo), key(hi, lo));
}

function timeRange() {
    var a = pacArgs(arguments), now = new Date(), v = a.list;
    var s = a.gmt ? now.getUTCHours() * 3600 + now.getUTCMinutes() * 60 + now.getUTCSeconds()
                  : now.getHours() * 3600 + now.getMinutes() * 60 + now.getSeconds();
    switch (v.length) {
    case 1: return pacInRange(v[0] * 3600, s, v[0] * 3600 + 3599);
    case 2: return pacInRange(v[0] * 3600, s, v[1] * 3600 + 3599);
    case 4: return pacInRange(v[0] * 3600 + v[1] * 60, s, v[2] * 3600 + v[3] * 60 + 59);
    case 6: return pacInRange(v[0] * 3600 + v[1] * 60 + v[2] * 1, s, v[3] * 3600 + v[4] * 60 + v[5] * 1);
    default: return false;
    }
}
