/*
 * MousRightMenu: new NKMousRightMenu(id, itemCount[, stayOpen]).show() gives the menu #<id> nshow(x, y), which the
 * tag's contextmenu handler calls at the pointer. Items #<id>_DIV_1..n light up under the pointer and run their own
 * onclick; a click hides the menu, except a click on an item when stayOpen is set.
 */
var NKMousRightMenu = Class.create({
	initialize: function (id, n, stay) {
		this.id = id;
		this.n = n;
		this.stay = stay;
	},
	show: function () {
		var menu = $(this.id), stay = this.stay;
		document.body.appendChild(menu);
		menu.setStyle({position: 'absolute', backgroundColor: '#fff', border: '1px solid #99bbe8', padding: '2px'});
		menu.nshow = function (x, y) {
			return menu.setStyle({left: x + 'px', top: y + 'px'}).show();
		};
		for (var i = 1; i <= this.n; i++) {
			var item = $(this.id + '_DIV_' + i);
			if (!item) continue;
			item.setStyle({padding: '3px 6px'});
			item.observe('mouseover', function () {
				this.setStyle({backgroundColor: '#dfe8f6'});
			});
			item.observe('mouseout', function () {
				this.setStyle({backgroundColor: ''});
			});
		}
		document.observe('click', function (e) {
			if (!stay || !Element.descendantOf(e.element(), menu)) menu.hide();
		});
	}
});
