/*
 * The article body's behaviour: a tap on an image of the body asks the app for the large-image
 * gallery at that image ("large_image" with its url, index and place on the page, in CSS pixels),
 * and insertDiv(html) adds the article's info block that the app sends after "domReady".
 */
(function () {
    var container = document.querySelector('.content-container') || document.body;

    container.addEventListener('click', function (event) {
        var image = event.target;
        if (!image || image.tagName !== 'IMG') {
            return;
        }
        var images = container.getElementsByTagName('img');
        var rect = image.getBoundingClientRect();
        JSBridge.call('large_image', {
            url: image.src,
            index: Array.prototype.indexOf.call(images, image),
            left: rect.left + window.pageXOffset,
            top: rect.top + window.pageYOffset,
            width: rect.width,
            height: rect.height
        });
    });

    window.insertDiv = function (html) {
        var div = document.createElement('div');
        div.className = 'article-info';
        div.innerHTML = html;
        container.appendChild(div);
    };
})();
