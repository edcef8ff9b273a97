// a comment the compressor drops
var root = '${rootpath}', text = '${org_ralnebex_select_pleaseselect}', site = '${site}', who = '${who}';
