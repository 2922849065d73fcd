// Stand-in for the portal host page's in-page message bus (window.swtSagePortletObject), which the
// client's IPCEndPoint subscribes and publishes through. It hands each message to the subscribers of
// its namespace and topic, in the argument order the client's subscriber callback reads, and to the portal
// (the client's IPC manager, when the page hosts the SWT portal). As the host, it opens the web help topic
// a portlet asks for (SWT/PORTAL WEBHELP) from its help folder, help/eng/.
var kws_subscriptions = [];
var swtSagePortletObject = {
  subscribers: [],
  subscribe: function (nameSpace, topic, callback) {
    this.subscribers.push({ nameSpace: nameSpace, topic: topic, callback: callback });
    return this.subscribers.length - 1;
  },
  publish: function (nameSpace, topic, action, head, data) {
    if (window.swtSagePortletObject_sagePublish) {
      window.swtSagePortletObject_sagePublish(nameSpace, topic, action, head, data);
    }
    if (nameSpace == 'SWT' && topic == 'PORTAL' && action == 'WEBHELP') {
      window.open('help/eng/' + data, '_blank');
    }
    this.subscribers.forEach(function (s) {
      if (s.nameSpace == nameSpace && s.topic == topic) {
        s.callback(null, action, null, head, data);
      }
    });
  }
};
