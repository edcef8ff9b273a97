/* Stand-in for openWYSIWYG's settings file: the editor settings "full" that nhtmledit.js attaches with. */
var full = new WYSIWYG.Settings();
