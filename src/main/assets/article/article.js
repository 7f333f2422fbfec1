/*
 * The article body's behaviour: a tap on an image of the body asks the app for the large-image
 * gallery at that image ("large_image" with its url, index and place on the page, in CSS pixels),
 * a tap on a video of the body (a .article-video block with its data-type, data-id, data-url,
 * data-width, data-height and data-title) asks the app to play it ("playVideo" with that data as
 * JSON) in its video holder above the page, which moves the page down ("changePaddingTop"), and
 * insertDiv(html) adds the article's info block that the app sends after "domReady".
 */
(function () {
    var container = document.querySelector('.content-container') || document.body;

    container.addEventListener('click', function (event) {
        var video = event.target;
        while (video && video !== container && !(video.classList && video.classList.contains('article-video'))) {
            video = video.parentNode;
        }
        if (video && video !== container) {
            JSBridge.call('playVideo', {
                data: JSON.stringify({
                    type: video.getAttribute('data-type'),
                    id: video.getAttribute('data-id'),
                    url: video.getAttribute('data-url'),
                    width: parseInt(video.getAttribute('data-width'), 10) || 0,
                    height: parseInt(video.getAttribute('data-height'), 10) || 0,
                    title: video.getAttribute('data-title') || '',
                    rule: ''
                })
            });
            return;
        }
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

    JSBridge.on('changePaddingTop', function (params) {
        document.body.style.paddingTop = (params.paddingTop || 0) + 'px';
    });

    window.insertDiv = function (html) {
        var div = document.createElement('div');
        div.className = 'article-info';
        div.innerHTML = html;
        container.appendChild(div);
    };
})();
