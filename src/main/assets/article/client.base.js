/*
 * Tells the app how far the page has come: "domReady" once the document is parsed (the app then
 * adds the article's info to the page) and "bodyLoaded" once its images are loaded.
 */
(function () {
    function domReady() {
        JSBridge.call('domReady');
    }

    if (document.readyState === 'loading') {
        document.addEventListener('DOMContentLoaded', domReady);
    } else {
        domReady();
    }
    window.addEventListener('load', function () {
        JSBridge.call('bodyLoaded');
    });
})();
